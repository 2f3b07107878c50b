/*
 * Enumerates field names only. The constants carry no values or behaviour of their own, so each
 * name() is their only data.
 */
package com.zenlanor.cma.statistics;

public enum StatisticsField {
    date,
    serial,
    content,
    channelId,
    versionId,
    statistics,
    phoneModelName,
    resolutionName,
    androidVersion,
    active,
    email,
    firstCheckAboutTheme,
    secondCheckAboutUserFriendly,
    thirdCheckAboutMoreFunction,
    fourthCheckedOtherReason,
    fifthCheckAboutBug,
    otherReasonUserFeedBackContent,
    networkType,
    mac,
    androidId,
    ua,
    locale,
    launchers,
    oldVersion,
    nowVersion,
    type,
}
