/*
 * Serializable search reply: a result count plus a service list that starts null.
 */
package com.mitemex.yuhang.pages.search.bean

import java.io.Serializable

class SearchResponseBean : Serializable {

    var totalResult: Int = 0
    var list: MutableList<SearchServiceBean>? = null

}
