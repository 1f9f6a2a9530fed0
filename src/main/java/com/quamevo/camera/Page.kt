/*
 * Holds a page's image, title and description values, an enter flag and its index.
 */
package com.quamevo.camera

data class Page(val image : Int,
                val title : Int,
                val desc : Int,
                val isEnter : Boolean,
                val index: Int)
