package com.renterex.gematakbirharirayaidulfitriterbaikterlengkapterbaru;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

/**
 * Static class used to create the about dialog.
 */
final class AboutDialog {

    /** Creates the about dialog.
     *
     * @param   context     Application context
     * @return              AboutDialog instance
     */
    static AlertDialog createAboutDialog(final Context context) {
        // Get title
        String appName = context.getString(R.string.app_name);
        // The about_dialog_title resource is a format string, and the app name fills its
        // placeholder.
        String dialogTitle
                = context.getString(R.string.about_dialog_title,
                appName);

        // Get dialog
        Context dialogContext
                = new ContextThemeWrapper(context,
                R.style.AboutDialog);
        // Inflating with the themed context makes the layout take the AboutDialog style. The
        // builder below uses the same context, so the dialog frame matches it. A null root means
        // no parent layout params are applied.
        View messageView
                = View.inflate(dialogContext,
                R.layout.about_dialog,
                null);
        TextView textView;

        // Show version
        textView = ((TextView)
                messageView.findViewById(R.id.app_version));
        if (textView != null) {
            // The version is put into the formatted resource string, and the result is parsed as
            // HTML, so any markup in that resource is rendered as styling.
            textView.setText(Html.fromHtml(
                    context.getString(R.string.about_dialog_app_version,
                            getAppVersion(context))));
        }

        // Show developed by
        textView = ((TextView)
                messageView.findViewById(R.id.app_developer));
        if (textView != null) {
            // The bold tags become bold text through fromHtml. The view is made visible
            // explicitly, so it appears even if the layout starts it hidden.
            textView.setText(Html.fromHtml(
                    context.getString(R.string.about_dialog_developed_by,
                            "<b>indonesia</b>")));
            textView.setVisibility(View.VISIBLE);
        }

        // Show build
        textView = ((TextView)
                messageView.findViewById(R.id.build_version));
        if (textView != null)
        {
            // Unlike the two lines above, this text is set as a plain String rather than through
            // Html.fromHtml.
            textView.setText(
                    context.getString(
                            R.string.about_dialog_build_version,
                            "4.6.2/336"));
        }

        // Show copyright
        textView = ((TextView)
                messageView.findViewById(R.id.copyright));
        if (textView != null) {
            textView.setText(
                    context.getString(
                            R.string.about_dialog_copyright,
                            "2016"));
        }

        // Show separator line
        View separatorView
                = messageView.findViewById(R.id.about_separator);
        if (separatorView != null) {
            separatorView.setVisibility(View.VISIBLE);
        }

        // Hide Andromo logos
        View andromoView
                = messageView.findViewById(R.id.about_andromo);
        if (andromoView != null) {
            // GONE removes these views from layout entirely, so they leave no blank space, unlike
            // INVISIBLE.
            andromoView.setVisibility(View.GONE);
        }
        View logoView = messageView.findViewById(R.id.andromo_logo);
        if (logoView != null) {
            logoView.setVisibility(View.GONE);
        }
        View andromoTextView
                = messageView.findViewById(R.id.andromo_banner);
        if (andromoTextView != null) {
            andromoTextView.setVisibility(View.GONE);
        }

        // Hide custom text
        textView = ((TextView)
                messageView.findViewById(R.id.custom_text));
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }

        // Hide analytics notice
        View noticeView = messageView.findViewById(R.id.analytics_notice);
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);
        }

        // Build style
        return new AlertDialog.Builder(dialogContext)
                .setTitle(dialogTitle)
                .setView(messageView)
                .setPositiveButton(android.R.string.ok,
                        null)
                .setIcon(R.drawable.ic_launcher_icon)
                .create();
    }

    /** Gets the application version.
     *
     * @param   context             Application context
     * @return      String          Application version
     */
    private static String getAppVersion(final Context context) {
        // Initialize
        String appVersion = "";

        // Get version
        try {
            // If the package lookup throws NameNotFoundException, the catch below leaves
            // appVersion as the empty string set above.
            PackageInfo packageInfo
                    = context.getPackageManager()
                    .getPackageInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA);
            appVersion = packageInfo.versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            // Version not found
        }

        // Return version
        return appVersion;
    }

}
