/*
 * Lists the page types and the order in which each version shows them. Both lists start with the
 * intro and end with the conclusion, and version 2 adds the coaching and comment pages just before
 * the conclusion.
 */
package com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent;

import java.util.Arrays;
import java.util.List;

import static com.draledex.lib.ui.monthlyForm.presentation.viewMvc.pageviewComponent.MonthlyFormPage.MonthlyFormPageTypes.*;

/**
 * The pages of the monthly form, in the order each version shows them.
 */
public class MonthlyFormPage {

    /**
     * The adapter picks presenters by these ids and the component keys its Next-button states by
     * them, so each id must stay unique.
     */
    public enum MonthlyFormPageTypes {
        MPT_INTRO(0),
        MPT_RATING_ACCUEIL(1),
        MPT_RATING_CONTENU(2),
        MPT_RATING_FORMATEUR(3),
        MPT_RATING_TOOLS(4),
        MPT_RATING_ACCOMPAGNEMENT(5),
        MPT_COACHING(6),
        MPT_COMMENT(7),
        MPT_CONCLUSION(8);

        private final int id;

        MonthlyFormPageTypes(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Arrays.asList gives a fixed-size list, so callers can't add or remove pages.
     */
    public List<MonthlyFormPageTypes> getPagesForV1() {
        return Arrays.asList(MPT_INTRO, MPT_RATING_ACCUEIL, MPT_RATING_CONTENU, MPT_RATING_FORMATEUR,
                MPT_RATING_TOOLS, MPT_RATING_ACCOMPAGNEMENT, MPT_CONCLUSION);
    }

    public List<MonthlyFormPageTypes> getPagesForV2() {
        return Arrays.asList(MPT_INTRO, MPT_RATING_ACCUEIL, MPT_RATING_CONTENU, MPT_RATING_FORMATEUR,
                MPT_RATING_TOOLS, MPT_RATING_ACCOMPAGNEMENT, MPT_COACHING, MPT_COMMENT, MPT_CONCLUSION);
    }
}
