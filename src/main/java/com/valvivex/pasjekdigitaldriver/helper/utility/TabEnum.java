/*
 * Maps each list type on the admin's My List screen to the string resource of its tab title. Since
 * ordinal() is a type's tab position and its number, reordering the constants shifts the position
 * and number of every type after the change.
 */
package com.valvivex.pasjekdigitaldriver.helper.utility;

import com.valvivex.pasjekdigitaldriver.R;

public class TabEnum {

    /**
     * The list types in tab order; a type's position is its number (product 0 to cta 8).
     */
    public enum MyListTabEnum {
        PRODUCT(R.string.menu_tab_my_list_product),
        SERVICE(R.string.menu_tab_my_list_service),
        BLOG(R.string.menu_tab_my_list_blog),
        COURRIER(R.string.menu_tab_my_list_courrier),
        PLACE(R.string.menu_tab_my_list_place),
        DIGITAL(R.string.menu_tab_my_list_digital),
        LINK(R.string.menu_tab_my_list_link),
        WIDGET(R.string.menu_tab_my_list_widget),
        CTA(R.string.menu_tab_my_list_cta);

        private final int titleId;

        MyListTabEnum(int titleId) {
            this.titleId = titleId;
        }

        public int getTitleId() {
            return titleId;
        }
    }
}
