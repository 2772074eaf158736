/*
 * Turns a deserialized container description into a ConstraintLayout and prepares each child
 * through ViewEngine. The children are laid out in one packed chain, vertical for
 * verticalContainer and horizontal for any other kind. Each child is preceded in the chain by a
 * 0x0 spacer view, and the per-child alignment calls receive these spacers as the anchors before
 * and after the child; all constraints are written into one ConstraintSet that is applied to the
 * layout. Only the root container, the one prepared without a parent, then wires radio buttons:
 * one checked radio per group, TViewButtons enabled by their enabledBy groups, and views whose
 * checks value clicks matching radios.
 */
package com.pellatix.temptationsdk.viewEngine.model

import android.content.Context
import android.view.View
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.pellatix.temptationsdk.data.model.Action
import com.pellatix.temptationsdk.domain.ActionDelegate
import com.pellatix.temptationsdk.domain.AnalyticsDelegate
import com.pellatix.temptationsdk.viewEngine.ViewEngine
import com.pellatix.temptationsdk.viewEngine.ViewStyler
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A TView built by a Moshi-generated adapter; the constructor forwards everything to TView, taking
 * styleClass from the JSON key "class" because class is a Kotlin keyword.
 */
@JsonClass(generateAdapter = true)
class TViewContainer(
    kind: Kind,
    style: TStyleClass?,
    views: Array<TView>?,
    checks: String?,
    @Json(name = "class")
    styleClass: String?,
    action: Action?
) : TView(
    kind = kind,
    style = style,
    views = views,
    action,
    checks,
    styleClass = styleClass
) {

    /**
     * Builds the container and then its children, with this as their parent, so the child tree
     * exists before radio buttons are wired and the container style is applied. The style
     * parameter shadows the inherited style property, so all styling here uses the passed-in
     * style.
     */
    fun prepareView(
        context: Context,
        tParentView: TView?,
        style: TStyleClass?,
        actionDelegate: ActionDelegate,
        analyticsDelegate: AnalyticsDelegate,
        templateStyleClassesMap: Map<String, TStyleClass>,
        metaData: MetaData?
    ): ConstraintLayout {
        // A fresh layout is created on every call, and the generated id is required because the
        // chain in createViewsChain is anchored to containerView.id.
        view = ConstraintLayout(context).apply {
            id = View.generateViewId()
        }
        // isRoot gates setupRadioButtons, so radio wiring runs once at the top-level container and
        // not again in nested ones.
        isRoot = tParentView == null
        parent = tParentView
        // Width is computed with metaData while height uses only the style.
        view.layoutParams = ConstraintLayout.LayoutParams(
            ViewStyler.getProperWidthSize(style, metaData),
            ViewStyler.getProperHeightSize(style)
        )
        ViewStyler.Action.attachAction(view, actionDelegate, analyticsDelegate, action)
        // A child is dropped when its merged style is null or when matchPrepareView returns null,
        // so the list holds only built views, each paired with the style it was built with.
        views?.mapNotNull { preparingView ->
            val chosenStyle = ViewEngine.mergeStyleClasses(templateStyleClassesMap, preparingView) ?: return@mapNotNull null
            ViewEngine.matchPrepareView(
                context,
                tParentView = this,
                preparingView = preparingView,
                chosenStyle,
                templateStyleClassesMap,
                actionDelegate,
                analyticsDelegate,
                metaData
            )?.let { view ->
                Pair(view, chosenStyle)
            }
        }?.let { cellsWithStyles ->
            if (cellsWithStyles.isNotEmpty()) {
                // The non-empty check matters because createViewsChain reads ids[0], which would
                // throw on an empty list.
                addChildViews(cellsWithStyles, view as ConstraintLayout, context, metaData)
            }
        }
        // Runs after the children are added, so the radio buttons and buttons it looks up already
        // have views.
        setupRadioButtons()
        style?.let { applyStyleAttributes(view as ConstraintLayout, style) }

        return view as ConstraintLayout
    }

    /**
     * Chain indices interleave spacers and children: with three children the chain is [d0, v0, d1,
     * v1, d2, v2], so child i takes chain[2i] as its previous anchor and chain[2i+2] as its next
     * one.
     */
    private fun addChildViews(list: List<Pair<View, TStyleClass?>>, layout: ConstraintLayout, context: Context, metaData: MetaData?) {
        val set = ConstraintSet()
        val constraintSides = ConstraintSides(kind)
        val chain = createViewsChain(set, layout, constraintSides, list.map { it.first }, context)

        // These flags carry the result of each alignment call into the next child's call as
        // needToDisableDesigned, so a result returned for one child is passed on to every later
        // one.
        var disableAllVerticalConstraints = false
        var disableAllHorizontalConstraints = false

        list.forEachIndexed { index, (preparedView, preparedStyle) ->

            val preparedViewAlignment = preparedStyle?.layout
            val previousViewConstraint = chain[2 * index]
            // For the last child, 2*index+2 equals chain.size, so it has no next anchor; with
            // three children, index 2 gives 6, which is not below 6, so the next anchor is null.
            val nextViewConstraint = if (2 * index + 2 < chain.size) {
                chain[2 * index + 2]
            } else {
                null
            }

            disableAllVerticalConstraints = ViewStyler.Constraint.alignmentVertical(
                previousViewConstraint,
                nextViewConstraint,
                layout,
                preparedView,
                needToDisableDesigned = disableAllVerticalConstraints,
                alignmentVerticalLayout = preparedViewAlignment?.alignmentVertical,
                alignmentHorizontalLayout = preparedViewAlignment?.alignmentHorizontal,
                kind,
                set,
                constraintSides,
                metaData
            )

            disableAllHorizontalConstraints = ViewStyler.Constraint.alignmentHorizontal(
                previousViewConstraint,
                nextViewConstraint,
                layout,
                preparedView,
                needToDisableDesigned = disableAllHorizontalConstraints,
                alignmentVerticalLayout = preparedViewAlignment?.alignmentVertical,
                alignmentHorizontalLayout = preparedViewAlignment?.alignmentHorizontal,
                kind,
                constraintSet = set,
                constraintSides,
                metaData
            )

            // Children whose style has no layout keep only the chain and alignment constraints.
            preparedViewAlignment?.let { layout ->
                setLayout(set, preparedView, layout, metaData)
            }

            // The set accumulates across iterations, so each apply re-applies every constraint
            // gathered so far, and the last apply carries all children.
            set.applyTo(layout)
        }
    }

    /**
     * All four calls write to the same set for the same view, so a later call can overwrite a
     * constraint attribute set by an earlier one.
     */
    private fun setLayout(set: ConstraintSet, preparedView: View, layout: Layout, metaData: MetaData?) {
        ViewStyler.Constraint.alignment(view = preparedView, styleLayout = layout, constraintSet = set, metaData)
        ViewStyler.Constraint.setWidth(view = preparedView, styleLayout = layout, constraintSet = set)
        ViewStyler.Constraint.setHeight(view = preparedView, styleLayout = layout, constraintSet = set)
        ViewStyler.Constraint.margins(view = preparedView, styleLayout = layout, constraintSet = set)
    }

    private fun applyStyleAttributes(v: ConstraintLayout, s: TStyleClass): ConstraintLayout {
        ViewStyler.backgroundColor(v, s.backgroundColor)
        ViewStyler.paddings(v, s.layout)
        // The background color is passed to border too, together with the disabled background
        // color.
        ViewStyler.border(v, s.cornerRadius, s.backgroundColor, s.borderWidth, s.borderColor, s.disabledBackgroundColor)
        return v
    }

    /**
     * Returns the chain ids in spacer-then-child order, which addChildViews indexes as 2*index and
     * 2*index+2.
     */
    private fun createViewsChain(
        set: ConstraintSet,
        containerView: ConstraintLayout,
        constraintSides: ConstraintSides,
        views: List<View>,
        context: Context
    ): ArrayList<Int> {

        // ids and margins are parallel lists, one zero margin per chained id, as the chain call
        // needs arrays of equal length.
        val ids = ArrayList<Int>()
        val margins = arrayListOf<Float>()

        views.forEach {
            addWrappedViewWithDummyViewToContainerAndChain(containerView, it, ids, margins, context)
        }

        // Cloning happens after the views are added so the set includes them; cloning earlier
        // would miss the children being chained.
        set.clone(containerView)

        // using constraintSet to create a chain for child views
        if (kind == Kind.verticalContainer) {
            // Packs the whole sequence between the container's top and bottom; all margins are
            // zero, so no spacing comes from the chain itself.
            set.createVerticalChain(
                containerView.id,
                constraintSides.constraintStart,
                containerView.id,
                constraintSides.constraintEnd,
                ids.toIntArray(),
                margins.toFloatArray(),
                ConstraintSet.CHAIN_PACKED
            )

            // A bias of 0 on the chain head, the first spacer, pushes the packed group to the top
            // instead of centering it.
            set.setVerticalBias(ids[0], 0F)
        } else {
            set.createHorizontalChain(
                containerView.id,
                constraintSides.constraintStart,
                containerView.id,
                constraintSides.constraintEnd,
                ids.toIntArray(),
                margins.toFloatArray(),
                ConstraintSet.CHAIN_PACKED
            )

            // Same as the vertical case: the packed group sits at the left edge of the container.
            set.setHorizontalBias(ids[0], 0F)
        }
        return ids
    }

    /**
     * Adds @param view to the container together with a generated dummy view (0x0 layout params),
     * and appends both ids to the chain with zero margins.
     */
    private fun addWrappedViewWithDummyViewToContainerAndChain(
        layout: ConstraintLayout,
        view: View,
        chainIds: ArrayList<Int>,
        chainMargins: ArrayList<Float>,
        context: Context
    ) {
        val dummyView = View(context).apply {
            layoutParams = ConstraintLayout.LayoutParams(0, 0)

            id = View.generateViewId()
        }
        layout.addView(dummyView)

        // addView throws IllegalStateException if the view already has a parent.
        layout.addView(view)

        chainIds.add(dummyView.id)
        chainIds.add(view.id)

        chainMargins.add(0f)
        chainMargins.add(0f)
    }

    /**
     * @property constraintStart: Int     Used to set top/start of the container+chain
     * @property constraintEnd: Int       Used to set bottom/end  of the container+chain
     * @property constraintSideStart: Int Used to set left/bottom sides connection of the chain to parent
     * @property constraintSideEnd: Int   Used to set right/top   sides connection of the chain to parent
     **/
    class ConstraintSides(kind: Kind) {
        /**
         * Any kind other than verticalContainer gets the horizontal mapping; createViewsChain uses
         * only constraintStart and constraintEnd, while the side values go to the alignment calls.
         */
        val constraintStart: Int = if (kind == Kind.verticalContainer) ConstraintSet.TOP else ConstraintSet.LEFT
        val constraintEnd: Int = if (kind == Kind.verticalContainer) ConstraintSet.BOTTOM else ConstraintSet.RIGHT
        val constraintSideStart: Int = if (kind == Kind.verticalContainer) ConstraintSet.LEFT else ConstraintSet.BOTTOM
        val constraintSideEnd: Int = if (kind == Kind.verticalContainer) ConstraintSet.RIGHT else ConstraintSet.TOP
    }

    /**
     *   Setup listener on radio button Views.
     *   Pressing a radio button view will uncheck all radio button options of its group and check only the pressed one,
     *   then update the buttons enabled by the radio button groups.
     *
     * On setup, the buttons are enabled according to the initial checked state of the radio buttons.
     **/
    private fun setupRadioButtons() {
        // Only the root runs this, and any click listener already on a radio view is replaced.
        if (isRoot) {
            val allTRadioButtonsByGroupId = getAllTRadioButtonsByGroupId()
            allTRadioButtonsByGroupId.forEach { (
                                                    currentRadioButtonGroupId,
                                                    allRadioButtonsOfThisGroupId
                                                ) ->
                val allTViewsToEnableByRadioButtons =
                    getAllChildTButtonsToEnableByGroups(currentRadioButtonGroupId)

                // At setup, enablement comes from each radio's checked field, not from the widget
                // state.
                setupGroupTButtonsAccordingToMultipleGroups(
                    allTViewsToEnableByRadioButtons,
                    allTRadioButtonsByGroupId,
                    isStartPlacement = true
                )
                allRadioButtonsOfThisGroupId.forEach { tViewRadioButton ->
                    tViewRadioButton.view.setOnClickListener {
                        // Must come before the recalculation, because with isStartPlacement false
                        // the checked state is read from the RadioButton widgets.
                        checkOnlyPressedRadioButton(
                            tViewRadioButton,
                            allRadioButtonsOfThisGroupId
                        )
                        // The whole group map is passed so a button listed under several groups is
                        // judged on all of them, not only on the group that was clicked.
                        setupGroupTButtonsAccordingToMultipleGroups(
                            allTViewsToEnableByRadioButtons,
                            allTRadioButtonsByGroupId,
                            isStartPlacement = false
                        )
                        allRadioButtonsOfThisGroupId.firstOrNull { (it.view as RadioButton).isChecked }
                    }
                }

                // Called after the radio listeners are set, so the callOnClick calls it installs
                // run those listeners.
                setViewsToCheckRadioButtons(allRadioButtonsOfThisGroupId)
            }
        }
    }

    /**
     *   Setup listener to a View that has "checks" parameter,
     *   On clicking alternative View all the RadioButtons that
     *   listed in "checks" params will be clicked.
     **/
    private fun setViewsToCheckRadioButtons(radioButtons: List<TViewRadioButton>) {
        // This runs once per radio group, so every view with a checks value is tested against each
        // group in turn.
        getAllChildTViewsThatChecksTRadioButton().forEach { altView ->

            val tViewRadioButtons = mutableListOf<TViewRadioButton>()
            radioButtons.forEach { TViewRadioButton ->
                if (TViewRadioButton.id == altView.checks) {
                    tViewRadioButtons.add(TViewRadioButton)
                }
            }

            // Skipping on no match keeps a listener set while handling another group from being
            // replaced by one that does nothing.
            if (tViewRadioButtons.isEmpty()) return@forEach
            // Each callOnClick runs the radio's own listener, which checks it and recomputes
            // button enablement. If several radios of the group match, each click unchecks the
            // others, so the last one stays checked.
            altView.view.setOnClickListener {
                tViewRadioButtons.forEach { tViewRadioButton ->
                    tViewRadioButton.view.callOnClick()
                }
            }
        }
    }

    /**
     *  Set all the options to false in this group.
     *  Set the selected one to true.
     **/
    private fun checkOnlyPressedRadioButton(tViewRadioButton: TViewRadioButton, group: List<TViewRadioButton>) {
        // Casting to RadioButton throws ClassCastException if a radio's view is any other type.
        group.forEach {
            (it.view as RadioButton).isChecked = false
        }
        (tViewRadioButton.view as RadioButton).isChecked = true
    }

    /**
     *
     *  For every TViewButton we find all the radio button groups that enable it (TViewButton.enabledBy).
     *  The TViewButton is enabled only when the number of checked TViewRadioButtons in those groups
     *  equals the number of those groups, otherwise it is disabled.
     *  On start placement the checked state comes from the TViewRadioButton data, otherwise from the RadioButton views.
     *  The values of the checked and enabled TViewRadioButtons are stored in the TViewButton by group id.
     *
     **/
    private fun setupGroupTButtonsAccordingToMultipleGroups(
        tViewButtons: List<TViewButton>,
        allRadioButtonsByGroupId: Map<String, List<TViewRadioButton>>,
        isStartPlacement: Boolean
    ) {
        // Buttons with no enabledBy are left untouched, both their enabled state and their values.
        tViewButtons.forEach { tViewButton ->
            val enableParams = tViewButton.enabledBy ?: return@forEach
            // A group counts when enabledBy contains its id; groups that have no radios are absent
            // from the map and so never count.
            val relevantRadioButtonGroups = allRadioButtonsByGroupId.filter { (radioGroupId, _) ->
                enableParams.contains(other = radioGroupId)
            }
            // Example: enabledBy names g1 and g2. If g1 has one checked radio and g2 none, the
            // count is 1 against 2 groups and the button is disabled; one checked in each gives 2
            // against 2 and enables it. With no matching groups, 0 equals 0 and the button is
            // enabled.
            var enableChecker = 0
            val enableRadioButtonGroupNeededToCheckTrue = relevantRadioButtonGroups

            val tViewRadioButtonsFromEnableRadioNeeded = mutableListOf<TViewRadioButton>()
            enableRadioButtonGroupNeededToCheckTrue.forEach { (radioButtonGroupId, allTViewRadioButtons) ->

                val chosenTButtonRadiosPerPairGroup = mutableListOf<TViewRadioButton>()

                // The start path trusts the data's checked flags; later calls read the widgets,
                // which checkOnlyPressedRadioButton keeps to one checked radio per group.
                if (isStartPlacement) {
                    allTViewRadioButtons.forEach allRadios@{
                        if (it.checked) {
                            chosenTButtonRadiosPerPairGroup.add(it)
                        }
                    }
                } else {
                    allTViewRadioButtons.forEach allRadios@{
                        if ((it.view as RadioButton).isChecked) {
                            chosenTButtonRadiosPerPairGroup.add(it)
                        }
                    }
                }

                enableChecker += chosenTButtonRadiosPerPairGroup.size

                tViewRadioButtonsFromEnableRadioNeeded.addAll(chosenTButtonRadiosPerPairGroup)
            }

            // if chosenRadioButtonGroups contains one radio per designated group we enable TViewButton
            // Otherwise disable.

            val enableCheckTrue = enableChecker == enableRadioButtonGroupNeededToCheckTrue.size

            // The comparison is on totals only, so two checked radios in one group and none in
            // another also reach equality.
            tViewButton.view.isEnabled = enableCheckTrue

            val valuesForButton = mutableListOf<TViewRadioButton>()

            // Only checked radios whose views are enabled contribute values.
            tViewRadioButtonsFromEnableRadioNeeded.forEach { viewRadioButton ->
                if (viewRadioButton.view.isEnabled) {
                    valuesForButton.add(viewRadioButton)
                }
            }

            // Entries are keyed by group id, so a later radio of the same group overwrites an
            // earlier one; entries are only added or overwritten here, never removed.
            valuesForButton.forEach { controlledRadio ->
                controlledRadio.value?.let { value ->

                    tViewButton.valuesFromRadioButtonsMap[controlledRadio.radioButtonGroupId] = value
                }
            }
        }
    }

    /**
     * Groups and the radios in them keep the order in which getAllChildTViewsOfKind returns them,
     * since groupBy and mapValues keep insertion order.
     */
    private fun getAllTRadioButtonsByGroupId(): Map<String, MutableList<TViewRadioButton>> {
        val allTRadioButtons = getAllChildTViewsOfKind(Kind.radioButton)

        return allTRadioButtons.groupBy {
            (it as TViewRadioButton).radioButtonGroupId
        }
            .mapValues { (_, radios) ->
                radios.toMutableList()
            }
            .mapValues { (_, radios) ->
                radios.map {
                    // Throws ClassCastException if anything returned for Kind.radioButton is not a
                    // TViewRadioButton.
                    it as TViewRadioButton
                }.toMutableList()
            }
    }
}
