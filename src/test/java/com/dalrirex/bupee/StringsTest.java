/*
 * Guards the app's strings against texts that only repeat their resource name. It parses
 * strings.xml, reduces each text and each name to lowercase letters and digits, and flags a string
 * when its reduced name ends with its reduced text. Names listed in NAMED_BY_THEIR_WORDS are
 * excused. All offending names are collected first, so one failure reports every one of them.
 */
package com.dalrirex.bupee;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * No text in the app's strings is only its own name read back ("error_generic" as "Error generic",
 * "dc_title" as "Title"), save the strings whose names are the very words a user reads.
 */
public class StringsTest {

    /**
     * The names are split on single spaces, so every space-separated word is one name. Set.of
     * throws IllegalArgumentException on a duplicate, so listing a name twice fails the class
     * before any test runs.
     */
    private static final Set<String> NAMED_BY_THEIR_WORDS = Set.of((
            "add_weight address_line_1 app_notifications btn_Cancel btn_Ok btn_log_in budp_yes buttocks "
            + "cadastro_email chest city dc_noNetworkConnection delete_my_account email enter_your_email "
            + "enter_your_last_name enter_your_name gain_weight gender go_to_login "
            + "header_title_gain_weight hip kg_cm label_confirm_email label_confirm_password label_email "
            + "label_password label_phone last_name lbs_inches logging_in lose_weight m_addMeasurements "
            + "m_deleteMeasure m_showKeyboard maintain_weight man my_account name neck network_settings "
            + "network_unavailable no_results_found no_subscriptions_available please_log_in please_login "
            + "premium privacy_options proceed save st_inches tab_history tab_home tab_settings "
            + "text_check text_edit text_enable_notifications text_enable_wifi text_enter "
            + "text_measurements text_my_notifications text_no_internet text_no_results "
            + "text_notifications_enabled text_notifications_not_enabled text_privacy_policy text_retry "
            + "text_see text_show text_show_my_subscription waist woman zip_code calendar_label_gain "
            + "calendar_label_lose gauge_normal gauge_obesity gauge_overweight gauge_severe_obesity "
            + "gauge_underweight new_weight_keep_going shortcut_add_weight shortcut_diary "
            + "shortcut_options shortcut_scroll_down shortcut_scroll_up shortcut_settings shortcut_share "
            + "next start birth_date subscribe dialog_close set login_with_email create_account "
            + "continue_without_account change_password change_address log_out current_password "
            + "new_password operation_done back caption_goal_weight caption_current_weight caption_height "
            + "dashboard_start_weight dashboard_target_weight dashboard_estimated_date dashboard_change_since_start "
            + "dashboard_change_per_day dashboard_change_per_week dashboard_change_per_month "
            + "dashboard_tell_a_friend dashboard_invite_friends").split(" "));

    @Test
    public void noTextIsItsOwnNameReadBack() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // root. Only <string> elements are returned, in document order; plurals and string-array
        // items use other tags and are not checked.
        NodeList strings = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File("src/main/res/values/strings.xml")).getElementsByTagName("string");
        List<String> readBack = new ArrayList<>();
        for (int i = 0; i < strings.getLength(); i++) {
            Element string = (Element) strings.item(i);
            String name = string.getAttribute("name");
            // getTextContent also takes the text inside nested markup, so tagged placeholders
            // count as part of the text.
            String text = letters(string.getTextContent());
            // Empty text is excluded because every name ends with "". Example: "dc_title" reduces
            // to "dctitle" and "Title" to "title", which it ends with, so the string is flagged.
            // Letters outside a-z, such as "é", are dropped entirely.
            if (!text.isEmpty() && letters(name).endsWith(text) && !NAMED_BY_THEIR_WORDS.contains(name)) {
                readBack.add(name);
            }
        }
        // Comparing with an empty list, not asserting emptiness, makes the failure message print
        // the offending names.
        assertEquals(List.of(), readBack);
    }

    private static String letters(String text) {
        return text.toLowerCase().replaceAll("[^a-z0-9]", "");
    }
}
