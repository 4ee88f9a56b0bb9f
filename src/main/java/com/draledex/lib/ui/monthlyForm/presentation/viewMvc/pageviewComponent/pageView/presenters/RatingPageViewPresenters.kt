/*
 * Rating pages share one presenter base. Each subclass supplies three things: its title, the
 * rating in the shared form that level reads and writes, and the events interface it reports to.
 * On bind, the stored level is shown as stars. Each change of the stars sets the level in the form
 * and is then passed on to the component, but only if the component implements the matching
 * interface.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.presenters

import android.view.LayoutInflater
import android.view.ViewGroup
import com.draledex.lib.ui.monthlyForm.presentation.entities.MonthlyFormRateLevel
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.AccompagnementPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.AccueilPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.ContenuPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.FormateurPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.MonthlyFormPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.ToolsPageEvents
import com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.pageView.viewMvc.RatingMonthlyFormViewMvc
import com.studilib.R

/**
 * A rating page: the stars chosen are the rating's level (0 stars = MFR_NONE … 5 = MFR_VERY_GOOD).
 */
abstract class RatingPageViewPresenter(private val titleId: Int) :
    BasePageViewPresenter<RatingMonthlyFormViewMvc>(), RatingMonthlyFormViewMvc.Listener {

    /**
     * The level is read from the shared form and written back to it, so a rating outlives the
     * page's view.
     */
    protected abstract var level: MonthlyFormRateLevel

    protected abstract fun notifyRating(events: MonthlyFormPageEvents, index: Int)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup) =
        RatingMonthlyFormViewMvc(inflater, container).apply { setTitle(container.context.getString(titleId)) }

    override fun onBind() {
        // The listener is registered before setRating, so the restored stars come back through
        // onRatingSelected and the component learns of the stored rating too. For example, a
        // stored level with ordinal 3 sets three stars, which reports index 3.
        view.registerListener(this)
        // The level's ordinal is used as the star count, so MonthlyFormRateLevel's declaration
        // order must follow the stars.
        view.setRating(level.ordinal)
    }

    override fun onRatingSelected(index: Int) {
        // The form is updated before the component hears of the change, so the component sees the
        // new level in the answers.
        level = MonthlyFormRateLevel.getRateTypeFromInt(index)
        notifyRating(events, index)
    }
}

/**
 * The subclasses below differ only in their title, their field in the form, and their events
 * interface.
 */
class RatingAccueilPageViewPresenter : RatingPageViewPresenter(R.string.mf_rating_accueil) {
    override var level
        get() = form.accueilRating.level
        set(value) { form.accueilRating.level = value }

    /**
     * This is a cast, not a requirement: if the component lacks AccueilPageEvents, the rating is
     * still saved in the form but not reported.
     */
    override fun notifyRating(events: MonthlyFormPageEvents, index: Int) {
        (events as? AccueilPageEvents)?.onRatingAccueilSelected(index)
    }
}

class RatingContenuPageViewPresenter : RatingPageViewPresenter(R.string.mf_rating_contenu) {
    override var level
        get() = form.contenuRating.level
        set(value) { form.contenuRating.level = value }

    override fun notifyRating(events: MonthlyFormPageEvents, index: Int) {
        (events as? ContenuPageEvents)?.onRatingContenuSelected(index)
    }
}

class RatingFormateurPageViewPresenter : RatingPageViewPresenter(R.string.mf_rating_formateur) {
    override var level
        get() = form.formateurRating.level
        set(value) { form.formateurRating.level = value }

    override fun notifyRating(events: MonthlyFormPageEvents, index: Int) {
        (events as? FormateurPageEvents)?.onRatingFormateurSelected(index)
    }
}

class RatingToolsPageViewPresenter : RatingPageViewPresenter(R.string.mf_rating_tools) {
    override var level
        get() = form.toolsRating.level
        set(value) { form.toolsRating.level = value }

    override fun notifyRating(events: MonthlyFormPageEvents, index: Int) {
        (events as? ToolsPageEvents)?.onRatingToolsSelected(index)
    }
}

class RatingAccompagnementPageViewPresenter : RatingPageViewPresenter(R.string.mf_rating_accompagnement) {
    override var level
        get() = form.accompagnementRating.level
        set(value) { form.accompagnementRating.level = value }

    override fun notifyRating(events: MonthlyFormPageEvents, index: Int) {
        (events as? AccompagnementPageEvents)?.onRatingAccompagnementSelected(index)
    }
}
