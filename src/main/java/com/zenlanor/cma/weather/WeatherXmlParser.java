/*
 * A SAX handler that turns a weather XML reply into a RequestBase chosen by the type given at
 * construction. Type 11 fills a WeatherTextBlock with the temperature unit and five forecast
 * entries as JSON strings, and type 12 fills a WoeidResult from the first place element. done
 * records that enough was read; a document that ends before done is set yields a null result, and
 * any other type starts with null.
 */
package com.zenlanor.cma.weather;

import org.json.JSONException;
import org.json.JSONStringer;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class WeatherXmlParser extends DefaultHandler
{
  boolean done = false;
  int type = 0;
  boolean inForecast = false;
  String text = "";
  private RequestBase result;

  public WeatherXmlParser(int paramInt)
  {
    this.type = paramInt;
    switch (paramInt)
    {
    case 11:
      this.result = new WeatherTextBlock();
      break;
    case 12:
      this.result = new WoeidResult();
      break;
    default:
      break;
    }
  }

  public final RequestBase getResult()
  {
    return this.result;
  }

  public final void characters(char[] paramArrayOfChar, int paramInt1, int paramInt2)
    throws SAXException
  {
    super.characters(paramArrayOfChar, paramInt1, paramInt2);
    // Character data and element ends only reach the base class for every type, so nothing outside
    // attributes is read.
    switch (this.type)
    {
    default:
      return;
    case 11:
    }
  }

  public final void endDocument()
    throws SAXException
  {
    super.endDocument();
    // A forecast with four or fewer entries, or a reply with no place element, therefore makes
    // getResult return null.
    if (!this.done)
      this.result = null;
  }

  public final void endElement(String paramString1, String paramString2, String paramString3)
    throws SAXException
  {
    super.endElement(paramString1, paramString2, paramString3);
    switch (this.type)
    {
    default:
    case 11:
    }
  }

  public final void startDocument()
    throws SAXException
  {
    super.startDocument();
  }

  public final void startElement(String paramString1, String paramString2, String paramString3, Attributes paramAttributes)
    throws SAXException
  {
    super.startElement(paramString1, paramString2, paramString3, paramAttributes);
    switch (this.type)
    {
    case 11:
      // Elements are matched on the localName argument, so the parser has to report local names
      // for any branch to fire.
      if ((paramString2.equals("units")) && (!this.done))
        ((WeatherTextBlock)this.result).footer = paramAttributes.getValue("temperature");
      if ((paramString2.equals("forecast")) && (!this.done))
      {
        try
        {
          // A forecast with day "Mon", low "10", high "20" and code "30" becomes
          // {"day":"Mon","date":…,"low":"10","high":"20","code":"30"}; a missing attribute is
          // written as null.
          String str = new JSONStringer().object().key("day").value(paramAttributes.getValue("day")).key("date").value(paramAttributes.getValue("date")).key("low").value(paramAttributes.getValue("low")).key("high").value(paramAttributes.getValue("high")).key("code").value(paramAttributes.getValue("code")).endObject().toString();
          ((WeatherTextBlock)this.result).items.add(str);
        }
        catch (JSONException localJSONException)
        {
          // A failed entry is not added, so done needs five entries that were built successfully.
          localJSONException.printStackTrace();
        }
        // only the first five forecast entries are kept
        if (((WeatherTextBlock)this.result).items.size() == 5)
          this.done = true;
      }
      break;
    case 12:
      // Only the first place element is read; setting done skips later ones and keeps the result
      // through endDocument.
      if ((paramString2.equals("place")) && (!this.done))
      {
        ((PlaceInfo)this.result).woeName = paramAttributes.getValue("woeid");
        ((PlaceInfo)this.result).woeid = paramAttributes.getValue("woe_name");
        this.done = true;
      }
      break;
    default:
      break;
    }
  }
}
