/*
 * Serializable set of event fields built from a loosely typed map. fromMap returns null only for a
 * null map. Otherwise each named key is copied through toString, and a missing key gives null
 * rather than the empty default. Three fields are then overwritten from share keys and a fixed
 * code, so the order of assignments decides their final values.
 */
package com.mitemex.yuhang.pages.web

import java.io.Serializable
import java.util.LinkedHashMap

class ShareGTInFoBean : Serializable {
    var EventCode: String? = ""
    var EventName: String? = ""
    var EventAction: String? = ""
    var PageType: String? = ""
    var EventObjectId: String? = ""
    var SelfObjectId: String? = ""
    var EventChannelClassId: String? = ""
    var EventChannelClassName: String? = ""
    var EventObjectClassId: String? = ""
    var EventObjectClassName: String? = ""
    var EventObjectName: String? = ""
    var EventLinkUrl: String? = ""
    var EventObjectType: String? = ""
    var EventPagePercent: String? = ""
    var EventSearchWord: String? = ""
    var ServiceId: String? = ""
    var ServiceName: String? = ""

    companion object {
        fun fromMap(map: LinkedHashMap<String, Any?>?): ShareGTInFoBean? {
            if (map == null) return null
            return ShareGTInFoBean().apply {
                EventCode = map["EventCode"]?.toString()
                EventName = map["EventName"]?.toString()
                EventAction = map["EventAction"]?.toString()
                PageType = map["PageType"]?.toString()
                EventObjectId = map["EventObjectId"]?.toString()
                SelfObjectId = map["SelfObjectId"]?.toString()
                EventChannelClassId = map["EventChannelClassId"]?.toString()
                EventChannelClassName = map["EventChannelClassName"]?.toString()
                EventObjectClassId = map["EventObjectClassId"]?.toString()
                EventObjectClassName = map["EventObjectClassName"]?.toString()
                EventObjectName = map["EventObjectName"]?.toString()
                EventLinkUrl = map["EventLinkUrl"]?.toString()
                EventObjectType = map["EventObjectType"]?.toString()
                EventPagePercent = map["EventPagePercent"]?.toString()
                EventSearchWord = map["EventSearchWord"]?.toString()
                ServiceId = map["ServiceId"]?.toString()
                ServiceName = map["ServiceName"]?.toString()

                // These lines run after the generic copy, so EventLinkUrl and EventObjectName come
                // from shareUrl and shareTitle even when the map holds their own keys. For
                // example, a map with only shareTitle yields a null EventLinkUrl and that title as
                // EventObjectName.
                EventLinkUrl = map["shareUrl"]?.toString()
                // Always set, whatever EventObjectType the map carried.
                EventObjectType = "C01"
                EventObjectName = map["shareTitle"]?.toString()

            }
        }
    }
}
