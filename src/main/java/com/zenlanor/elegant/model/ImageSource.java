package com.zenlanor.elegant.model;

/**
 * Definition of an object with a image url.
 */
public interface ImageSource {
	
	/**
	 * @return the url of a image.
	 */
	public String getImageUrl();
}
