/*
 * Declares an empty final class with no fields or methods.
 */
package com.zenlanor.cma.statistics;

public final class EmptyStatisticsHolder {
}
