package callback;

/** Stand-in SDK callback: the choices of SdkHelper.showPrivacyDialog. */
public interface PrivacyDialogCallback {
    void onDecline();

    void onShowPrivacyPolicy();

    void onShowUserAgreement();
}
