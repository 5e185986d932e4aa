/*
 * Builds and shows dialog fragments. Static factory methods turn string resource ids or ready text
 * into an argument Bundle. Nested CustomDialogFragment subclasses read that Bundle back in
 * onCreateDialog to build an AlertDialog, ProgressDialog, check-box, stacked-button or text-input
 * dialog. Resource-based factories funnel through createDialogFromAllResources, where any id not
 * above zero, including defaultResId, means that part is left out. showDialog adds a fragment
 * under a tag after removing any earlier one with that tag, and the dismiss helpers find it again
 * by the same tag. Button clicks, dismissals and cancels are forwarded with the fragment tag to
 * every DialogListener found among the host activity and its fragment tree.
 */
package com.rentatec.navigator_select.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentatec.navigator_select.R;

import java.util.ArrayList;
import java.util.List;

public final class DialogFragmentUtil {

   /**
    * Bundle keys shared by every factory method and the matching onCreateDialog; a value written
    * under one key must be read back under the same key.
    */
   private static String TITLE_KEY = "title";
   private static String MESSAGE_KEY = "message";
   private static String CONTENT_VIEW_ID_KEY = "contentViewId";
   private static String POSITIVE_BUTTON_TEXT_KEY = "positive_button_text";
   private static String NEGATIVE_BUTTON_TEXT_KEY = "negative_button_text";
   private static String NEUTRAL_BUTTON_TEXT_KEY = "neutral_button_text";
   private static String ITEMS_KEY = "items";

   /**
    * Marker for an absent resource: every id check here is "> 0", so passing -1 drops the title,
    * message or button it stands for.
    */
   public static int defaultResId = -1;

   /**
    * Shows a cancelable progress dialog under the tag "searching"; dismissSearchingDialog uses the
    * same tag to close it.
    */
   public static void showSearchingDialog(Context context, FragmentManager manager) {
      showDialog(manager, createProgressDialogFromResource(context, R.string.TXT_SEARCHING, true), "searching");
   }

   public static void dismissSearchingDialog(FragmentManager manager) {
      dismissDialogByTag(manager, "searching");
   }

   /**
    * Like the searching dialog but not cancelable, so back or an outside touch does not close it;
    * dismissPleaseWaitDialog removes it through the tag "please_wait".
    */
   public static void showPleaseWaitDialog(Context context, FragmentManager manager) {
      showDialog(manager, createProgressDialogFromResource(context, R.string.TXT_PLEASE_WAIT, false), "please_wait");
   }

   public static void dismissPleaseWaitDialog(FragmentManager manager) {
      dismissDialogByTag(manager, "please_wait");
   }

   /**
    * Does nothing once the manager is destroyed. With a non-empty tag, an earlier fragment under
    * that tag is removed in the same transaction before the new one is added, so repeated calls
    * replace the dialog instead of stacking copies; a null or empty tag skips that lookup.
    * commitAllowingStateLoss lets this run after the host has saved its state, at the cost that
    * the change may be lost if that state is restored.
    */
   public static void showDialog(FragmentManager manager, DialogFragment fragment, String tag) {
      if (!manager.isDestroyed()) {
         FragmentTransaction transaction = manager.beginTransaction();
         // clean up last dialog of same tag if any
         if (!TextUtils.isEmpty(tag)) {
            Fragment dialog = manager.findFragmentByTag(tag);
            if (dialog != null)
               transaction.remove(dialog);
         }
         transaction.add(fragment, tag);
         transaction.commitAllowingStateLoss();
      }
   }

   /**
    * No-op when no fragment has this tag. A fragment found under the tag must be a DialogFragment,
    * or the cast throws ClassCastException; dismissAllowingStateLoss lets this run after state is
    * saved.
    */
   public static void dismissDialogByTag(FragmentManager manager, String tag) {
      Fragment fragment = manager.findFragmentByTag(tag);
      if (fragment != null) {
         ((DialogFragment) fragment).dismissAllowingStateLoss();
      }
   }

   /**
    * Message-only dialog: title and every button id are defaultResId. Example:
    * createMessageDialog(ctx, id, true) reaches createDialogFromAllResources with title -1,
    * message id, positive -1, neutral -1 and negative -1, so only the message text is set.
    */
   public static DialogFragment createMessageDialog(Context context, int messageResId, boolean isCancelable) {
      return createDialogFromResources(context, defaultResId, messageResId, isCancelable);
   }

   /**
    * Ids not above zero fall back to fixed title and message resources; the result has no buttons
    * and is not cancelable.
    */
   public static DialogFragment createShareBrirotoDialog(Context context, int titleResId, int messageResId) {
      return createDialogFromResources(context, titleResId > 0 ? titleResId : R.string.TXT_MSG_SHARE_BRIROTO_VIA,
            messageResId > 0 ? messageResId : R.string.TXT_MSG_BRIROTO_NOW_CONNECTING, false);
   }

   private static DialogFragment createDialogFromResources(Context context, int titleResId, int messageResId, boolean isCancelable) {
      return createDialogWithButtonResCancelable(context, titleResId, messageResId, defaultResId, isCancelable);
   }

   public static DialogFragment createDialogWithButtonRes(Context context, int titleResId, int messageResId, int buttonResId) {
      return createDialogWithButtonResCancelable(context, titleResId, messageResId, buttonResId, false);
   }

   /**
    * Adds one positive button; the neutral and negative buttons are left out.
    */
   public static DialogFragment createDialogWithButtonResCancelable(Context context, int titleResId, int messageResId, int buttonResId, boolean isCancelable) {
      return createDialogWithNeutralResCancelable(context, titleResId, messageResId, buttonResId, defaultResId, isCancelable);
   }

   public static DialogFragment createDialogWithNeutralRes(Context context, int titleResId, int messageResId, int buttonResId, int negativeResId) {
      return createDialogWithNeutralResCancelable(context, titleResId, messageResId, buttonResId, negativeResId, false);
   }

   /**
    * The fourth id becomes the negative button; the neutral slot is always defaultResId, so this
    * overload never shows a neutral button.
    */
   public static DialogFragment createDialogWithNeutralResCancelable(Context context, int titleResId, int messageResId, int buttonResId, int negativeResId, boolean isCancelable) {
      return createDialogFromAllResources(context, titleResId, messageResId, buttonResId, defaultResId, negativeResId, isCancelable);
   }

   /**
    * Resolves each id to text only when it is above zero; 0 or -1 becomes null, and
    * AlertDialogFragment adds no button for null text. Example: positive 17, neutral -1, negative
    * 0 gives a dialog with just the positive button, labelled with the text of resource 17.
    */
   public static DialogFragment createDialogFromAllResources(Context context, int titleResId, int messageResId,
         int positiveButtonResId, int neutralButtonResId, int negativeButtonResId, boolean isCancelable) {
      String title = titleResId > 0 ? context.getString(titleResId) : null;
      String message = messageResId > 0 ? context.getString(messageResId) : null;
      String positiveButtonText = positiveButtonResId > 0 ? context.getString(positiveButtonResId) : null;
      String neutralButtonText = neutralButtonResId > 0 ? context.getString(neutralButtonResId) : null;
      String negativeButtonText = negativeButtonResId > 0 ? context.getString(negativeButtonResId) : null;
      return createAlertDialogInternal(title, message, positiveButtonText, neutralButtonText, negativeButtonText, isCancelable);
   }

   /**
    * The argument is the message text itself; the dialog has no title and no buttons, and it is
    * cancelable.
    */
   public static DialogFragment createSimpleMessageDialog(CharSequence messageResId) {
      return createAlertDialog(null, messageResId, null, true);
   }

   public static DialogFragment createAlertDialog(CharSequence title, CharSequence message, CharSequence okButtonText, boolean isCancelable) {
      return createAlertDialogWithOptions(title, message, okButtonText, null, isCancelable);
   }

   /**
    * The second button text goes to the negative slot; no neutral button is set, and the dialog is
    * not cancelable.
    */
   public static DialogFragment createAlertDialogWithNeutral(CharSequence title, CharSequence message, CharSequence okButtonText, CharSequence negativeButtonText) {
      return createAlertDialogWithOptions(title, message, okButtonText, negativeButtonText, false);
   }

   private static DialogFragment createAlertDialogWithOptions(CharSequence title, CharSequence message, CharSequence okButtonText, CharSequence negativeButtonText,
         boolean isCancelable) {
      return createAlertDialogInternal(title, message, okButtonText, null, negativeButtonText, isCancelable);
   }

   /**
    * Common end of the text-based factories; it passes no list items, so the dialog shows only a
    * title, a message and buttons.
    */
   private static DialogFragment createAlertDialogInternal(CharSequence title, CharSequence message, CharSequence positiveButtonText, CharSequence neutralButtonText,
         CharSequence negativeButtonText, boolean isCancelable) {
      return AlertDialogFragment.createNewInstance(title, message, positiveButtonText, neutralButtonText, negativeButtonText, null, isCancelable);
   }

   /**
    * messageContentViewId is a layout resource inflated into the check-box layout, not a string;
    * no negative button and no list items are set.
    */
   public static DialogFragment createConnectionDialog(CharSequence title, int messageContentViewId, CharSequence positiveButtonText, CharSequence checkBoxText,
         boolean isCancelable) {
      // the neutral text labels the check box
      return createCheckBoxDialog(title, messageContentViewId, positiveButtonText, checkBoxText, null, null, isCancelable);
   }

   public static DialogFragment createCheckBoxDialog(CharSequence title, int contentViewId, CharSequence positiveTextId, CharSequence neutralTextId,
         CharSequence negativeTextId, CharSequence[] items, boolean cancelable) {
      return CheckBoxDialogAlertDialogFragment.createNewInstance(title, contentViewId, positiveTextId, neutralTextId, negativeTextId, items, cancelable);
   }

   /**
    * isCanceled is passed on as the cancelable flag.
    */
   public static DialogFragment createProgressDialog(CharSequence title, boolean isCanceled) {
      return ProgressDialogFragment.createNewInstance(title, isCanceled);
   }

   /**
    * Resolves the resource id to text before storing it, so the fragment keeps plain text in its
    * arguments.
    */
   private static DialogFragment createProgressDialogFromResource(Context context, int messageResId, boolean isCanceled) {
      return ProgressDialogFragment.createNewInstance(context.getResources().getString(messageResId), isCanceled);
   }

   /**
    * Title and message are fixed resources. A non-positive okPositiveResId falls back to the
    * standard OK text, and a non-positive cancelButtonResId leaves out the negative button. An
    * inputTextResId above zero pre-fills the text field. The dialog is not cancelable.
    */
   public static DialogFragment createBrirotoNicknameDialog(Context context, int okPositiveResId, int cancelButtonResId, int inputTextResId, int neutralLeftButtonResId) {
      int cancelResId = cancelButtonResId;
      int titleResId = R.string.TXT_BRIROTO_NICKNAME;
      int messageResId = R.string.TXT_ENTER_BRIROTO_NAME;
      String title = context.getString(titleResId);
      String message = context.getString(messageResId);

      String inputText = null;

      if (inputTextResId > 0) {
         inputText = context.getString(inputTextResId);
      }

      String okPositiveText = context.getString(okPositiveResId > 0 ? okPositiveResId : R.string.TXT_BTN_OK);

      String cancelButtonText = null;
      if (cancelResId > 0) {
         cancelButtonText = context.getString(cancelResId);
      }

      return createInputDialog(title, message, inputText, okPositiveText, cancelButtonText, false);
   }

   public static DialogFragment createInputDialog(CharSequence title, CharSequence message, CharSequence inputText, CharSequence positiveText, CharSequence negativeText,
         boolean isCancelable) {
      return InputDialogFragment.createNewInstance(title, message, inputText, positiveText, negativeText, isCancelable);
   }

   /**
    * Shows a custom layout with its own title view, a check box, and a caller-supplied layout
    * inflated into a container. A positive click with the box ticked is reported to listeners as
    * BUTTON_NEUTRAL.
    */
   public static class CheckBoxDialogAlertDialogFragment extends CustomDialogFragment {

      /**
       * Set in onCreateDialog and read in onClick; null until the dialog is built.
       */
      private CheckBox mCheckBox;

      public static DialogFragment createNewInstance(CharSequence title, int contentViewId, CharSequence positiveTextId, CharSequence neutralTextId,
            CharSequence negativeTextId, CharSequence[] items, boolean isCancelable) {
         Bundle arguments = new Bundle();
         arguments.putCharSequence(TITLE_KEY, title);
         arguments.putInt(CONTENT_VIEW_ID_KEY, contentViewId);
         arguments.putCharSequence(POSITIVE_BUTTON_TEXT_KEY, positiveTextId);
         arguments.putCharSequence(NEGATIVE_BUTTON_TEXT_KEY, negativeTextId);
         arguments.putCharSequence(NEUTRAL_BUTTON_TEXT_KEY, neutralTextId);
         arguments.putCharSequenceArray(ITEMS_KEY, items);

         CheckBoxDialogAlertDialogFragment alertDialog = new CheckBoxDialogAlertDialogFragment();
         alertDialog.setArguments(arguments);
         alertDialog.setCancelable(isCancelable);
         return alertDialog;
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         super.onCreateDialog(savedInstanceState);

         CharSequence title = getArguments().getCharSequence(TITLE_KEY);
         int contentViewId = getArguments().getInt(CONTENT_VIEW_ID_KEY);
         CharSequence positiveText = getArguments().getCharSequence(POSITIVE_BUTTON_TEXT_KEY);
         CharSequence neutralText = getArguments().getCharSequence(NEUTRAL_BUTTON_TEXT_KEY);

         CharSequence negativeText = getArguments().getCharSequence(NEGATIVE_BUTTON_TEXT_KEY);
         CharSequence[] items = getArguments().getCharSequenceArray(ITEMS_KEY);

         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
         LayoutInflater inflater = LayoutInflater.from(getActivity());
         View mainViewContent = inflater.inflate(R.layout.layout_checkbox_dialog, null, false);

         // The title goes into the layout's own title view instead of builder.setTitle, so the
         // alert itself has no title; the message key is never stored for this dialog.
         TextView titleView = (TextView) mainViewContent.findViewById(R.id.checkbox_dialog_title);
         titleView.setText(title);

         mCheckBox = (CheckBox) mainViewContent.findViewById(R.id.confirmCheckbox);

         FrameLayout customContentLayout = (FrameLayout) mainViewContent.findViewById(R.id.checkbox_container);
         // contentViewId must name a layout resource; the inflated view fills the check-box
         // container.
         View customView = inflater.inflate(contentViewId, null, false);
         customContentLayout.addView(customView);
         builder.setView(mainViewContent);

         if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, this);
         }

         if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, this);
         }

         // No neutral button is added: the neutral text only replaces the check box label, and an
         // empty value keeps the label the layout provides.
         if (!TextUtils.isEmpty(neutralText)) {
            mCheckBox.setText(neutralText);
         }

         if (items != null) {
            // Item clicks reach onClick with the item index as which.
            builder.setItems(items, this);
         }

         return builder.create();
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         // Folds the check box state into the button code. Positive with the box ticked becomes
         // BUTTON_NEUTRAL; everything else, including positive with the box unticked, passes
         // through unchanged. Example: ticked box and the positive button give listeners -3
         // (BUTTON_NEUTRAL); an unticked box gives -1 (BUTTON_POSITIVE).
         if (mCheckBox != null && which == DialogInterface.BUTTON_POSITIVE
               && mCheckBox.isChecked()) {
            super.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
         } else {
            super.onClick(dialog, which);
         }
      }
   }

   /**
    * Uses three Button views from the stacked_dialog layout in place of the builder's own buttons,
    * so their arrangement comes from that layout. Each configured button calls the shared
    * DialogInterface onClick with the matching BUTTON_ constant and then dismisses the dialog.
    */
   public static class StackedAlertDialogFragment extends CustomDialogFragment implements View.OnClickListener {

      public static DialogFragment createNewInstance(CharSequence title, CharSequence message, CharSequence okText, CharSequence neutralText, CharSequence cancelText,
            CharSequence[] items, boolean isCancelable) {
         Bundle arguments = new Bundle();
         arguments.putCharSequence(TITLE_KEY, title);
         arguments.putCharSequence(MESSAGE_KEY, message);
         arguments.putCharSequence(POSITIVE_BUTTON_TEXT_KEY, okText);
         arguments.putCharSequence(NEGATIVE_BUTTON_TEXT_KEY, cancelText);
         arguments.putCharSequence(NEUTRAL_BUTTON_TEXT_KEY, neutralText);
         arguments.putCharSequenceArray(ITEMS_KEY, items);

         StackedAlertDialogFragment alertDialog = new StackedAlertDialogFragment();
         alertDialog.setArguments(arguments);
         alertDialog.setCancelable(isCancelable);
         return alertDialog;
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         super.onCreateDialog(savedInstanceState);
         CharSequence title = getArguments().getCharSequence(TITLE_KEY);
         CharSequence message = getArguments().getCharSequence(MESSAGE_KEY);
         CharSequence okText = getArguments().getCharSequence(POSITIVE_BUTTON_TEXT_KEY);
         CharSequence neutralText = getArguments().getCharSequence(NEUTRAL_BUTTON_TEXT_KEY);
         CharSequence cancelText = getArguments().getCharSequence(NEGATIVE_BUTTON_TEXT_KEY);
         CharSequence[] items = getArguments().getCharSequenceArray(ITEMS_KEY);

         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

         LayoutInflater inflater = LayoutInflater.from(getActivity());
         View rootView = inflater.inflate(R.layout.stacked_dialog, null, false);
         builder.setView(rootView);
         builder.setTitle(title);
         builder.setMessage(message);

         // Buttons with empty text are not configured; they keep whatever text and visibility the
         // layout gives them and get no click listener, so tapping them does nothing here.
         if (!TextUtils.isEmpty(okText)) {
            setUpButton((Button) rootView.findViewById(R.id.positive_button), okText);
         }

         if (!TextUtils.isEmpty(cancelText)) {
            setUpButton((Button) rootView.findViewById(R.id.negative_button), cancelText);
         }

         if (!TextUtils.isEmpty(neutralText)) {
            setUpButton((Button) rootView.findViewById(R.id.neutral_button), neutralText);
         }

         if (items != null) {
            builder.setItems(items, this);
         }

         return builder.create();
      }

      /**
       * String.toUpperCase() with no argument uses the default locale.
       */
      private void setUpButton(Button button, CharSequence text) {
         button.setText(text.toString().toUpperCase());
         button.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
         // Maps the tapped view id to the dialog button constant and forwards it through the
         // CustomDialogFragment onClick, so listeners see the same codes as with standard buttons;
         // an unmatched id forwards nothing.
         switch (v.getId()) {
         case R.id.positive_button:
            StackedAlertDialogFragment.this.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            break;
         case R.id.negative_button:
            StackedAlertDialogFragment.this.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            break;
         case R.id.neutral_button:
            StackedAlertDialogFragment.this.onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
            break;
         }
         // Dismisses after any tap, because these plain Buttons do not close the dialog by
         // themselves the way builder buttons do.
         dismiss();
      }
   }

   /**
    * Standard AlertDialog whose three buttons and list items each appear only when given; every
    * button and item click goes to the CustomDialogFragment onClick.
    */
   public static class AlertDialogFragment extends CustomDialogFragment {

      /**
       * 
       * @param title
       *           - Can be null for no title
       * @param message
       *           - Can be null, for no message
       * @param okText
       *           - Can be null, for no ok button
       * @param neutralText
       *           - Can be null, for no neutral button
       * @param cancelText
       *           - Can be null, for no cancel button
       * @param items
       *           - Can be null, for no list items
       * @return DialogFragment
       */
      public static DialogFragment createNewInstance(CharSequence title, CharSequence message, CharSequence okText, CharSequence neutralText, CharSequence cancelText,
            CharSequence[] items, boolean isCancelable) {
         Bundle arguments = new Bundle();
         arguments.putCharSequence(TITLE_KEY, title);
         arguments.putCharSequence(MESSAGE_KEY, message);
         arguments.putCharSequence(POSITIVE_BUTTON_TEXT_KEY, okText);
         arguments.putCharSequence(NEGATIVE_BUTTON_TEXT_KEY, cancelText);
         arguments.putCharSequence(NEUTRAL_BUTTON_TEXT_KEY, neutralText);
         arguments.putCharSequenceArray(ITEMS_KEY, items);

         AlertDialogFragment alertDialog = new AlertDialogFragment();
         alertDialog.setArguments(arguments);
         alertDialog.setCancelable(isCancelable);
         return alertDialog;
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         super.onCreateDialog(savedInstanceState);

         CharSequence title = getArguments().getCharSequence(TITLE_KEY);
         CharSequence message = getArguments().getCharSequence(MESSAGE_KEY);
         CharSequence okText = getArguments().getCharSequence(POSITIVE_BUTTON_TEXT_KEY);
         CharSequence neutralText = getArguments().getCharSequence(NEUTRAL_BUTTON_TEXT_KEY);
         CharSequence cancelText = getArguments().getCharSequence(NEGATIVE_BUTTON_TEXT_KEY);
         CharSequence[] items = getArguments().getCharSequenceArray(ITEMS_KEY);

         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
         // The title and message are passed to the builder as they are, even when null; buttons,
         // by contrast, are skipped when their text is null or empty.
         builder.setTitle(title);
         builder.setMessage(message);
         if (!TextUtils.isEmpty(okText)) {
            builder.setPositiveButton(okText, this);
         }

         if (!TextUtils.isEmpty(cancelText)) {
            builder.setNegativeButton(cancelText, this);
         }

         if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, this);
         }

         if (items != null) {
            // Item clicks report the item index as which.
            builder.setItems(items, this);
         }

         return builder.create();
      }
   }

   /**
    * Text-entry dialog. The field is pre-filled from the INPUT_TEXT argument, and its current text
    * is added under INPUT_TEXT both to the Bundle handed to listeners on every click and to the
    * saved state.
    */
   public static class InputDialogFragment extends CustomDialogFragment {

      private EditText mInput;
      /**
       * Key for the pre-filled text, for the text returned to listeners and for the text kept
       * across recreation.
       */
      public final static String INPUT_TEXT = "input_text";

      public static DialogFragment createNewInstance(CharSequence title, CharSequence message, CharSequence inputText, CharSequence positiveText, CharSequence negativeText,
            boolean isCancelable) {
         Bundle arguments = new Bundle();
         arguments.putCharSequence(TITLE_KEY, title);
         arguments.putCharSequence(MESSAGE_KEY, message);
         arguments.putCharSequence(POSITIVE_BUTTON_TEXT_KEY, positiveText);
         arguments.putCharSequence(NEGATIVE_BUTTON_TEXT_KEY, negativeText);
         arguments.putCharSequence(INPUT_TEXT, inputText);

         InputDialogFragment alertDialog = new InputDialogFragment();
         alertDialog.setArguments(arguments);
         alertDialog.setCancelable(isCancelable);
         return alertDialog;
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         super.onCreateDialog(savedInstanceState);

         CharSequence title = getArguments().getCharSequence(TITLE_KEY);
         CharSequence message = getArguments().getCharSequence(MESSAGE_KEY);
         CharSequence positiveText = getArguments().getCharSequence(POSITIVE_BUTTON_TEXT_KEY);
         CharSequence negativeText = getArguments().getCharSequence(NEGATIVE_BUTTON_TEXT_KEY);

         AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
         builder.setTitle(title);
         builder.setMessage(message);

         if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, this);
         }
         if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, this);
         }

         LayoutInflater inflater = LayoutInflater.from(getActivity());
         View mainViewContent = inflater.inflate(R.layout.input_dialog_content, null);

         mInput = (EditText) mainViewContent.findViewById(android.R.id.edit);
         // After recreation, CustomDialogFragment.onCreate has merged the saved INPUT_TEXT into
         // the arguments, so the text typed before is shown here instead of the original pre-fill.
         mInput.setText(getArguments().getString(INPUT_TEXT));
         mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               // editor actions are left to the default handling
               return false;
            }
         });

         builder.setView(mainViewContent);

         return builder.create();
      }

      @Override
      public Bundle getReturnArguments() {
         // Writes into the arguments Bundle itself, because the base method returns
         // getArguments(); the typed text therefore also replaces the pre-fill stored there.
         Bundle args = super.getReturnArguments();
         args.putString(INPUT_TEXT, mInput.getText().toString());
         return args;
      }

      @Override
      public void onSaveInstanceState(Bundle outState) {
         super.onSaveInstanceState(outState);
         // Saves the typed text so that onCreate can merge it back into the arguments when the
         // fragment is recreated.
         outState.putString(INPUT_TEXT, mInput.getText().toString());
      }
   }

   /**
    * Shows a ProgressDialog. The argument named title is stored under MESSAGE_KEY and shown as the
    * dialog's message, not as a title.
    */
   public static class ProgressDialogFragment extends CustomDialogFragment {

      public static DialogFragment createNewInstance(CharSequence title, boolean isCancelable) {
         Bundle arguments = new Bundle();
         arguments.putCharSequence(MESSAGE_KEY, title);
         ProgressDialogFragment fragment = new ProgressDialogFragment();
         fragment.setArguments(arguments);
         fragment.setCancelable(isCancelable);
         return fragment;
      }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
         super.onCreateDialog(savedInstanceState);
         CharSequence title = getArguments().getCharSequence(MESSAGE_KEY);
         ProgressDialog progressDialog = new ProgressDialog(getActivity());
         progressDialog.setMessage(title);

         return progressDialog;
      }
   }

   /**
    * Implemented by an activity or fragment that wants dialog events; tag is the fragment tag
    * given to showDialog, so one listener can tell several dialogs apart.
    */
   public interface DialogListener {
      /**
       * which is a DialogInterface BUTTON_ constant or a list item index; args is the Bundle from
       * the dialog's getReturnArguments.
       */
      public void onClick(String tag, int which, Bundle args);

      public void onDismiss(String tag);

      public void onCancel(String tag);
   }

   /**
    * Base for every dialog here. It collects listeners on attach, relays clicks, dismissals and
    * cancels to them with the fragment tag, and restores saved values by merging them into the
    * arguments.
    */
   public static class CustomDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

      /**
       * Filled from the host activity in onAttach and from the fragment tree in onActivityCreated;
       * emptied in onDetach.
       */
      protected List<DialogListener> mListeners = new ArrayList<DialogListener>();

      @Override
      public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Merging saved state into the arguments lets onCreateDialog and getReturnArguments read
         // restored values through getArguments() alone. This step requires arguments to be set,
         // which every createNewInstance here does.
         if (savedInstanceState != null) {
            getArguments().putAll(savedInstanceState);
         }
      }

      @Override
      public void onAttach(Activity activity) {
         super.onAttach(activity);
         if (activity instanceof DialogListener) {
            mListeners.add((DialogListener) activity);
         }
      }

      @Override
      public void onActivityCreated(Bundle savedInstanceState) {
         super.onActivityCreated(savedInstanceState);
         // Scans the activity's fragment tree once it exists, so fragments that implement
         // DialogListener also receive events, not just the activity.
         handleFragmentListeners(getActivity().getSupportFragmentManager());
      }

      @Override
      public void onResume() {
         super.onResume();
         // Only dialogs that use the platform message view get link handling; custom layouts
         // without android.R.id.message skip it. Web URLs in the message become tappable and take
         // the accent color.
         TextView msgTv = (TextView) getDialog().findViewById(android.R.id.message);
         if (msgTv != null) {
            msgTv.setLinkTextColor(getResources().getColor(R.color.color_accent));
            msgTv.setMovementMethod(LinkMovementMethod.getInstance());
            Linkify.addLinks(msgTv, Linkify.WEB_URLS);
         }
      }

      @Override
      public void onDetach() {
         super.onDetach();
         // Dropping the listeners here stops events from reaching a host that no longer holds this
         // fragment; they are collected again on the next attach.
         mListeners.clear();
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
         // The Bundle is computed once per click and the same object goes to every listener, so a
         // listener that changes it affects the listeners after it.
         Bundle args = getReturnArguments();
         for (DialogListener listener : mListeners) {
            listener.onClick(getTag(), which, args);
         }
      }

      @Override
      public void onDismiss(DialogInterface dialog) {
         super.onDismiss(dialog);
         for (DialogListener listener : mListeners) {
            listener.onDismiss(getTag());
         }
      }

      @Override
      public void onCancel(DialogInterface dialog) {
         super.onCancel(dialog);
         for (DialogListener listener : mListeners) {
            listener.onCancel(getTag());
         }
      }

      /**
       * The default return data is the arguments Bundle itself; subclasses add to it, as
       * InputDialogFragment does.
       */
      public Bundle getReturnArguments() {
         return getArguments();
      }

      /**
       * Walks the manager's fragments depth first. It adds each one that implements DialogListener
       * and descends into child managers, but not into those of DialogFragment or ListFragment.
       * Null entries, which getFragments() can contain, are skipped.
       */
      private void handleFragmentListeners(FragmentManager fragmentManager) {
         if (fragmentManager != null && fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
               if (fragment == null) {
                  continue;
               }
               if (fragment instanceof DialogListener) {
                  mListeners.add((DialogListener) fragment);
               }
               if (!(fragment instanceof DialogFragment) && !(fragment instanceof ListFragment)) {
                  handleFragmentListeners(fragment.getChildFragmentManager());
               }
            }
         }
      }
   }

}
