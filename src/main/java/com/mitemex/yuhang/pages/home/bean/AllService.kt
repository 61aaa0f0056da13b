/*
 * Holds ExtraData entries as a plain ArrayList; each override simply forwards to the superclass,
 * so the behavior is unchanged.
 */
package com.mitemex.yuhang.pages.home.bean

class AllService : ArrayList<ExtraData>() {
    override fun contains(element: ExtraData): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: ExtraData): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ExtraData): Int {
        return super.lastIndexOf(element)
    }

    override fun removeAt(index: Int): ExtraData {
        return super.removeAt(index)
    }

    /**
     * Removes only the first equal entry; ExtraData defines no equals, so matching is by
     * reference.
     */
    override fun remove(element: ExtraData): Boolean {
        return super.remove(element)
    }
}
