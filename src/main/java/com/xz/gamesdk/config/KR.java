/*
 * Lists Android resource names as plain strings, grouped in nested classes that follow the layout,
 * id, drawable and style categories of a generated R class. Because the values are strings rather
 * than generated int IDs, nothing here checks that a matching resource exists; a misspelled value
 * only shows up where the name is resolved. Each field is a compile-time constant, so callers hold
 * copies of the values and must be rebuilt when a value changes.
 */
package com.xz.gamesdk.config;

public class KR {

    /**
     * Layout file names, listed in alphabetical order. The activity_, dialog_ and popup_ prefixes
     * are part of each name and must match the files exactly.
     */
    public static final class layout {
        public static final String activity_sq_pay = "activity_sq_pay";
        public static final String activity_sq_webview = "activity_sq_webview";
        public static final String dialog_sq_account_register = "dialog_sq_account_register";
        /**
         * Names ending in _info, here and for bind_phone below, are separate entries from their
         * base names, so each must match its own layout file.
         */
        public static final String dialog_sq_bind_id = "dialog_sq_bind_id";
        public static final String dialog_sq_bind_id_info = "dialog_sq_bind_id_info";
        public static final String dialog_sq_bind_phone = "dialog_sq_bind_phone";
        public static final String dialog_sq_bind_phone_info = "dialog_sq_bind_phone_info";
        public static final String dialog_sq_change_password = "dialog_sq_change_password";
        public static final String dialog_sq_contact_us = "dialog_sq_contact_us";
        public static final String dialog_sq_forget_password = "dialog_sq_forget_password";
        public static final String dialog_sq_login = "dialog_sq_login";
        public static final String dialog_sq_phone_register = "dialog_sq_phone_register";
        public static final String dialog_sq_progress = "dialog_sq_progress";
        public static final String dialog_sq_register = "dialog_sq_register";
        public static final String dialog_sq_switch_account = "dialog_sq_switch_account";
        /**
         * Left and right are two separate layout names, and both must exist for either to be
         * found.
         */
        public static final String popup_sq_float_left = "popup_sq_float_left";
        public static final String popup_sq_float_right = "popup_sq_float_right";
        public static final String popup_sq_item_account_list = "popup_sq_item_account_list";
    }

    /**
     * View id names, where each value equals its field name. Ids that share a middle token, such
     * as _login_, _sbp_ or _fp_, are linked by name only; nothing here ties an id to a layout, so
     * moving an id to another layout needs no change in this class.
     */
    public static final class id {
        /**
         * Entries are sorted alphabetically by value rather than grouped by screen, so related ids
         * such as btn_fp_submit and et_fp_code sit far apart.
         */
        public static final String btn_fp_submit = "btn_fp_submit";
        public static final String btn_login_login = "btn_login_login";
        public static final String btn_nar_register = "btn_nar_register";
        public static final String btn_pr_register = "btn_pr_register";
        public static final String btn_register_register = "btn_register_register";
        public static final String btn_sbi_commit = "btn_sbi_commit";
        public static final String btn_sbp_bind = "btn_sbp_bind";
        public static final String btn_scp_commit = "btn_scp_commit";
        public static final String btn_scu_contact = "btn_scu_contact";
        /**
         * cb_check has no middle token, unlike cb_nar_check and cb_pr_check below, so it is a
         * distinct name and not a shorter alias of either.
         */
        public static final String cb_check = "cb_check";
        public static final String cb_nar_check = "cb_nar_check";
        public static final String cb_pr_check = "cb_pr_check";
        public static final String et_fp_code = "et_fp_code";
        /**
         * The _fp_ image code ids are separate from the unqualified et_image_code and
         * iv_image_code further down; both pairs exist and are not interchangeable.
         */
        public static final String et_fp_image_code = "et_fp_image_code";
        public static final String et_fp_password = "et_fp_password";
        public static final String et_fp_phone = "et_fp_phone";
        public static final String et_image_code = "et_image_code";
        public static final String et_login_password = "et_login_password";
        public static final String et_login_username = "et_login_username";
        public static final String et_nar_account = "et_nar_account";
        public static final String et_nar_psw = "et_nar_psw";
        public static final String et_nar_psw_again = "et_nar_psw_again";
        public static final String et_pr_code = "et_pr_code";
        public static final String et_pr_password = "et_pr_password";
        public static final String et_pr_phone = "et_pr_phone";
        public static final String et_register_password = "et_register_password";
        public static final String et_register_username = "et_register_username";
        public static final String et_sbi_id = "et_sbi_id";
        public static final String et_sbi_name = "et_sbi_name";
        public static final String et_sbp_code = "et_sbp_code";
        public static final String et_sbp_phone = "et_sbp_phone";
        public static final String et_scp_old_psw = "et_scp_old_psw";
        public static final String et_scp_psw = "et_scp_psw";
        public static final String et_scp_psw_again = "et_scp_psw_again";
        public static final String iv_fp_image_code = "iv_fp_image_code";
        public static final String iv_fp_show_psw = "iv_fp_show_psw";
        public static final String iv_image_code = "iv_image_code";
        public static final String iv_login_more = "iv_login_more";
        public static final String iv_login_show_psw = "iv_login_show_psw";
        public static final String iv_nar_show_psw = "iv_nar_show_psw";
        public static final String iv_nar_show_psw_again = "iv_nar_show_psw_again";
        public static final String iv_pr_show_psw = "iv_pr_show_psw";
        public static final String iv_sbi_close = "iv_sbi_close";
        public static final String iv_scp_show_psw = "iv_scp_show_psw";
        public static final String iv_scp_show_psw_again = "iv_scp_show_psw_again";
        public static final String iv_sf_close = "iv_sf_close";
        public static final String iv_sial_close = "iv_sial_close";
        public static final String iv_sp_back = "iv_sp_back";
        public static final String iv_sw_back = "iv_sw_back";
        /**
         * ll_login is the only id here with an ll_ prefix.
         */
        public static final String ll_login = "ll_login";
        public static final String tv_account_register = "tv_account_register";
        public static final String tv_agreement = "tv_agreement";
        public static final String tv_bind_phone = "tv_bind_phone";
        public static final String tv_change_password = "tv_change_password";
        public static final String tv_forget_password = "tv_forget_password";
        public static final String tv_fp_contact_us = "tv_fp_contact_us";
        public static final String tv_fp_send_code = "tv_fp_send_code";
        public static final String tv_login_account_register = "tv_login_account_register";
        public static final String tv_login_forget_password = "tv_login_forget_password";
        public static final String tv_login_phone = "tv_login_phone";
        public static final String tv_login_register = "tv_login_register";
        public static final String tv_nar_agreement = "tv_nar_agreement";
        public static final String tv_phone_register = "tv_phone_register";
        public static final String tv_pr_agreement = "tv_pr_agreement";
        public static final String tv_pr_send_code = "tv_pr_send_code";
        public static final String tv_register = "tv_register";
        public static final String tv_sbii_close = "tv_sbii_close";
        public static final String tv_sbii_id = "tv_sbii_id";
        public static final String tv_sbii_name = "tv_sbii_name";
        public static final String tv_sbp_send_code = "tv_sbp_send_code";
        public static final String tv_sbp_username = "tv_sbp_username";
        public static final String tv_sbpi_close = "tv_sbpi_close";
        public static final String tv_sbpi_phone = "tv_sbpi_phone";
        public static final String tv_scu_close = "tv_scu_close";
        public static final String tv_scu_qq = "tv_scu_qq";
        public static final String tv_sf_bind_phone = "tv_sf_bind_phone";
        public static final String tv_sf_change = "tv_sf_change";
        public static final String tv_sf_edit_psw = "tv_sf_edit_psw";
        public static final String tv_sf_real_name = "tv_sf_real_name";
        public static final String tv_sf_service = "tv_sf_service";
        public static final String tv_sial_username = "tv_sial_username";
        public static final String tv_ssa_cancel = "tv_ssa_cancel";
        public static final String tv_ssa_true = "tv_ssa_true";
        public static final String v_line2 = "v_line2";
        /**
         * The two webview ids differ only in their middle tokens, sp and sw, which match the
         * iv_sp_back and iv_sw_back ids above.
         */
        public static final String wv_sp_webview = "wv_sp_webview";
        public static final String wv_sw_webview = "wv_sw_webview";
    }

    /**
     * Drawable values differ from their field names because each carries an sq_ prefix: ic_down
     * holds "sq_ic_down", so the field name alone is not the resource name.
     */
    public static final class drawable {
        public static final String ic_down = "sq_ic_down";
        /**
         * ic_login_cansee and ic_login_nosee, like ic_down and ic_up, differ only in their last
         * word, and each member of a pair maps to its own resource name.
         */
        public static final String ic_login_cansee = "sq_ic_login_cansee";
        public static final String ic_login_nosee = "sq_ic_login_nosee";
        public static final String ic_suspend = "sq_ic_suspend";
        public static final String ic_up = "sq_ic_up";
    }

    /**
     * Only one style name is listed, and its value "DialogStyle" keeps the field's capitalization,
     * unlike the lower-case names in the other classes.
     */
    public static final class style {
        public static final String DialogStyle = "DialogStyle";
    }

}
