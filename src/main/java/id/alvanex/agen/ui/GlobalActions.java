package id.alvanex.agen.ui;

/**
 * What the global dialogs ask of the activity: open CS, open the update, go to login.
 */
public interface GlobalActions {
    void openCs();

    void openUpdate(String url);

    void toLogin(boolean pin);
}
