package com.mitemex.yuhang.pages.search.adapter

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * 搜索结果区域之间的分割线, 图形由 setDrawable 给出
 */
class CustomDividerItemDecoration(context: Context, orientation: Int) :
    DividerItemDecoration(context, orientation)
