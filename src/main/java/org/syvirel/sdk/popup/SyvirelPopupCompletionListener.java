package org.syvirel.sdk.popup;

/**
 * Positive button maps to popupConfirmed, negative to popupCancelled and neutral to
 * popupDismissed; the argument is always the popup itself.
 */
public interface SyvirelPopupCompletionListener
{
    /**
     * SyvirelPopup was confirmed by pressing the corresponding button
     * @param popup SyvirelPopup that was confirmed
     */
    void popupConfirmed(SyvirelPopup popup);


    /**
     * SyvirelPopup was cancelled by pressing the corresponding button
     * @param popup SyvirelPopup that was cancelled
     */
    void popupCancelled(SyvirelPopup popup);


    /**
     * SyvirelPopup was dismissed by pressing the corresponding button
     * @param popup SyvirelPopup that was dismissed
     */
    void popupDismissed(SyvirelPopup popup);
}
