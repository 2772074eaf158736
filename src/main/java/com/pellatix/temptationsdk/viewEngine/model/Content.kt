package com.pellatix.temptationsdk.viewEngine.model

/**
 * What a view shows: text or an image.
 */
interface Content

/**
 * A view whose behaviour is tied to another view of the template, found by id once all views are
 * built.
 */
interface LinkInteraction {
    fun linkInnerAction(upperTView: TView)
}
