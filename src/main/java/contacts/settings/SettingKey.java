/*
 * Settings that registerObserver can watch. It picks the URI by ordinal, so the order of these
 * constants matters.
 */
package contacts.settings;

public enum SettingKey {
    KOREAN_KEYPAD_TYPE,
    TRASH_SETTING;

    SettingKey() {
    }
}
