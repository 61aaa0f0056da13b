/*
 * Serializable holder for the extra fields attached to a push notification.
 */
package com.mitemex.yuhang.business.jpush

import java.io.Serializable

class JPushExtrasBean : Serializable {
    var httpUrl: String = ""
    var title: String? = ""
    var pictureUrl: String? = ""
    var loc_key: String = ""
    var third_url_encode: Boolean = false
}
