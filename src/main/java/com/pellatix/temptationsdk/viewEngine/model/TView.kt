/*
 * Models one node of a view tree, holding its style, action and optional array of children.
 * Recursive helpers visit the node first and then its children depth-first in array order. Every
 * search and filter starts at the node it is called on and includes that node.
 */
package com.pellatix.temptationsdk.viewEngine.model

import android.view.View
import com.pellatix.temptationsdk.data.model.Action
import com.squareup.moshi.Json
import java.util.UUID

open class TView(
    var kind: Kind,
    val style: TStyleClass?,
    val views: Array<TView>?,
    val action: Action?,
    val checks: String? = null,
    val id: String? = UUID.randomUUID().toString(),
    @Json(name = "class") var styleClass: String?
) {
    open var parent: TView? = null
    open var isRoot: Boolean = false

    /*
     * The view object related to this model
     */
    @Transient
    open lateinit var view: View

    /**
     * Calls l on this view and on every descendant.
     */
    private fun applyLambdaRec(l: (TView) -> Unit) {
        l(this)
        views?.forEach {
            it.applyLambdaRec(l)
        }
    }

    /**
     * Collects matches in pre-order: this node first if it passes, then each child's matches in
     * array order. A null views array ends the recursion at that node.
     */
    private fun getAllChildrenAndFilter(l: (TView) -> Boolean): List<TView> {
        val arrayToReturn = ArrayList<TView>()
        if (l(this)) arrayToReturn.add(this)
        views?.map {
            arrayToReturn.addAll(it.getAllChildrenAndFilter(l))
        }
        return arrayToReturn
    }

    /**
     * Every LinkInteraction in the subtree, this node included, receives this node as its
     * argument, so calling this on the root links each one against the whole tree.
     */
    fun applyInnerActionLinkingRec() {
        applyLambdaRec {
            if (it is LinkInteraction) it.linkInnerAction(this)
        }
    }

    /**
     * The match is a substring test on enabledBy, so a group id that is part of a longer value
     * also matches, and a null enabledBy never matches. The cast holds because the filter admits
     * only TViewButton.
     */
    fun getAllChildTButtonsToEnableByGroups(radioButtonGroupId: String): List<TViewButton> {
        return getAllChildrenAndFilter {
            it is TViewButton && it.enabledBy?.contains(radioButtonGroupId) == true
        } as List<TViewButton>
    }

    fun getAllChildTViewsOfKind(kind: Kind): List<TView> {
        return getAllChildrenAndFilter {
            it.kind == kind
        }
    }

    fun getAllChildTViewsThatChecksTRadioButton(): List<TView> {
        return getAllChildrenAndFilter {
            it.checks != null
        }
    }

    fun getTViewById(idToLook: String): TView? {
        // Exact match: this view wins first, then children depth-first. Returns null when no id
        // equals idToLook.
        return if (id != null && id == idToLook) this
        else views?.firstNotNullOfOrNull {
            it.getTViewById(idToLook)
        }
    }
}
