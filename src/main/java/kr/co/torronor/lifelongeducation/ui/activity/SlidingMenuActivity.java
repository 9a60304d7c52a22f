/*
 * Base activity for screens with a side drawer menu that shows the app version, an update icon,
 * the stored login id and a push-notification toggle. Subclasses call init() once their layout
 * holding these views is in place; it binds the views, then wires the listeners. Menu rows close
 * the drawer and pass a site path, prefixed with a fixed base address, to the subclass's moveURL,
 * while logout is also left to the subclass. The push toggle sends its new state to the server
 * behind a progress dialog, saves it on success, and flips it back without a second request on
 * failure.
 */
package kr.co.torronor.lifelongeducation.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import kr.co.torronor.lifelongeducation.R;
import kr.co.torronor.lifelongeducation.preference.AppPreference;
import kr.co.torronor.lifelongeducation.retrofit.RestCallback;
import kr.co.torronor.lifelongeducation.retrofit.RestError;
import kr.co.torronor.lifelongeducation.retrofit.response.PushInfoResponse;
import kr.co.torronor.lifelongeducation.ui.component.FontedTextView;
import kr.co.torronor.lifelongeducation.ui.component.ProgressDialog;
import kr.co.torronor.lifelongeducation.utils.AppUtils;
import kr.co.torronor.lifelongeducation.utils.DialogUtils;
import kr.co.torronor.lifelongeducation.utils.ToastManager;

import retrofit.client.Response;

public abstract class SlidingMenuActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Holds this activity so that helpers and the anonymous listeners and callbacks can pass it as
     * a Context; set at the start of init().
     */
    private SlidingMenuActivity mActivity;

    /**
     * Layout
     */

    protected DrawerLayout mDrawer;
    private ImageView mImgUpdate;
    private FontedTextView mTxtMemberName;
    private LinearLayout mLnaLogoutLayout;
    private ToggleButton mToggleReceivePush;

    /**
     * member
     */

    private AppPreference mAppPreference;
    /**
     * dialog
     */

    private ProgressDialog mProgressDialog;

    /**
     * Returning false reports the item as not handled; drawer navigation goes through
     * mOnClickListener instead.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Sets mActivity before initViews because displayUpdateBtn and displayMemberId read it;
     * calling them earlier would pass null to AppPreference and AppUtils.
     */
    protected void init() {
        mActivity = this;

        initViews();
        registerEvents();
    }

    private void initViews() {
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mImgUpdate = (ImageView) findViewById(R.id.imgUpdate);
        mTxtMemberName = (FontedTextView) findViewById(R.id.txtMemberName);
        mLnaLogoutLayout = (LinearLayout) findViewById(R.id.lnaLogoutLayout);
        // These display steps need the view fields assigned just above, so they must stay after
        // the lookups.
        displayVersionName();
        displayUpdateBtn();
        displayMemberId();
    }

    private void displayVersionName() {
        FontedTextView txtVersionName = (FontedTextView) findViewById(R.id.txtVersionName);
        txtVersionName.setText(String.format("%s %s",
                getString(R.string.app_ver_name),
                AppUtils.getsInstance(this).getVersionName()));
    }

    /**
     * Shows the update icon only when the installed version code is below the store version code
     * kept in preferences, e.g. installed 5 and stored 6 gives VISIBLE, while 6 and 6 or 7 and 6
     * give GONE.
     */
    private void displayUpdateBtn() {
        int marketAppVerCode = AppPreference.getInstance(mActivity).getMarketAppVerCode();
        int currentVersionCode = AppUtils.getsInstance(mActivity).getVersionCode();

        if (currentVersionCode < marketAppVerCode)
            mImgUpdate.setVisibility(View.VISIBLE);
        else
            mImgUpdate.setVisibility(View.GONE);
    }

    /**
     * Saves the id to preferences first and then redraws the label, so the label always shows the
     * stored value, not the argument.
     */
    protected void setMemberId(String memberId) {
        AppPreference.getInstance(mActivity).setLoginId(memberId);
        displayMemberId();
    }

    protected void displayMemberId() {
        String memberText = String.format("아이디 : %s",
                AppPreference.getInstance(mActivity).getLoginId());
        mTxtMemberName.setText(memberText);
    }

    private void registerEvents() {
        findViewById(R.id.lnaTransparentLayout).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnaMyClassroom).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnaUndergraduateSchedule).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnaLearningSupportCenter).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnaNotice).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnaMNotice).setOnClickListener(mOnClickListener);
        findViewById(R.id.lnaMyQuestion).setOnClickListener(mOnClickListener);
        findViewById(R.id.imgUpdate).setOnClickListener(mOnClickListener);
        findViewById(R.id.imgLogout).setOnClickListener(mOnClickListener);
        findViewById(R.id.certificate_menu).setOnClickListener(mOnClickListener);

        mToggleReceivePush = (ToggleButton) findViewById(R.id.toggleReceivePush);
        // The listener is attached before the saved state is applied, so if the saved value
        // differs from the toggle's current state this setChecked fires onCheckedChanged and sends
        // a registration request.
        mToggleReceivePush.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mToggleReceivePush.setChecked(AppPreference.getInstance(this).getEnabledPush());
    }

    /**
     * One listener serves every drawer row; it is created when the activity object is built, so it
     * already exists when registerEvents runs.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The transparent area outside the menu only closes the drawer.
                case R.id.lnaTransparentLayout:
                    closeMenu();
                    break;
                case R.id.lnaMyClassroom:
                    closeMenuAndMoveURL("/m_room.aspx");
                    break;
                case R.id.lnaUndergraduateSchedule:
                    closeMenuAndMoveURL("/m_schedule.aspx");
                    break;
                case R.id.lnaLearningSupportCenter:
                    closeMenuAndMoveURL("/t_support.aspx");
                    break;
                case R.id.lnaNotice:
                    closeMenuAndMoveURL("/t_notice.aspx");
                    break;
                case R.id.lnaMNotice:
                    closeMenuAndMoveURL("/m_notice.aspx");
                    break;
                case R.id.lnaMyQuestion:
                    closeMenuAndMoveURL("/m_question.aspx");
                    break;
                case R.id.imgUpdate:
                    AppUtils.getsInstance(mActivity).moveMarket();
                    break;
                case R.id.imgLogout:
                    logout();
                    break;
                case R.id.certificate_menu:
                    // Opens the certificate screen through AppUtils rather than directly, and does
                    // not close the drawer first.
                    Intent certificate = new Intent(SlidingMenuActivity.this, CertificationActivity.class);
                    AppUtils.getsInstance(mActivity).startActivity(certificate);
                    break;
            }
        }
    };

    /**
     * Kept in a field so setPushChecked can detach it and reattach the same instance.
     */
    private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    AppPreference appPreference = AppPreference.getInstance(SlidingMenuActivity.this);
                    // Maps the new state to the server flag: checked sends "y", unchecked sends
                    // "n".
                    String pushValue = isChecked ? "y" : "n";
                    startLoading();
                    AppUtils.getsInstance(SlidingMenuActivity.this).registerNewPushInfo(
                            pushValue, new RestCallback<PushInfoResponse>() {
                                @Override
                                public void failure(RestError restError) {
                                    stopLoading();
                                    failChangeCheckBox(getString(R.string.fail_change_setting));
                                }

                                // Reverses whatever the toggle shows now, e.g. a user turns push
                                // on, the request fails, and the toggle goes back to off;
                                // setPushChecked keeps this reversal from starting another
                                // request.
                                private void failChangeCheckBox(String errorMessage) {
                                    setPushChecked(!mToggleReceivePush.isChecked());
                                    DialogUtils.getsInstance().showAlertDialog(mActivity,
                                            getString(R.string.dialog_title_notification),
                                            errorMessage,
                                            getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }, null, null);
                                }

                                @Override
                                public void success(PushInfoResponse pushInfoResponse, Response response) {
                                    stopLoading();
                                    // Only this result code counts as success; any other result
                                    // reverts the toggle and shows the server message with the
                                    // code in parentheses.
                                    if (pushInfoResponse.getResult().equals("0000")) {
                                        // Stores the toggle's current state rather than the
                                        // isChecked captured when the request started.
                                        appPreference.setEnabledPush(mToggleReceivePush.isChecked());
                                    } else {
                                        failChangeCheckBox(pushInfoResponse.getMsg() + " (" + pushInfoResponse.getResult() + ")");
                                    }
                                }
                            });
                }
            };

    /**
     * Closes the drawer before navigation so the menu is not left open over the new page.
     */
    private void closeMenuAndMoveURL(String url) {
        closeMenu();
        moveURL("https://m.academy.example" + url);
    }

    protected void closeMenu() {
        mDrawer.closeDrawer(Gravity.START);
    }

    protected boolean isSlidingMenuOpen() {
        return mDrawer.isDrawerOpen(Gravity.START);
    }

    /**
     * Detaches the listener while changing the state so a programmatic change sends no server
     * request, then restores it for later user taps.
     */
    protected void setPushChecked(boolean isChecked) {
        mToggleReceivePush.setOnCheckedChangeListener(null);
        mToggleReceivePush.setChecked(isChecked);
        mToggleReceivePush.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    protected void setLogoutLayoutVisibility(int visibility) {
        mLnaLogoutLayout.setVisibility(visibility);
    }

    /**
     * ToastManager
     */

    public void showMessageBox(String message) {
        ToastManager.showCenterLong(this, message);
    }

    public void showMessageBox(int resMessageId) {
        ToastManager.showCenterLong(this, resMessageId);
    }

    /**
     * Dismisses any dialog still showing before creating a new one, so only one progress dialog is
     * tracked in mProgressDialog.
     */
    public void startLoading() {
        if (mProgressDialog != null && mProgressDialog.isShowing())
            stopLoading();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();
    }

    /**
     * Dismisses whichever dialog startLoading last created; the null check on mProgressDialog is
     * left to DialogUtils.
     */
    public void stopLoading() {
        DialogUtils.getsInstance().dismissDialog(mProgressDialog);
    }

    /**
     * Called when the logout icon in the drawer is tapped.
     */
    protected abstract void logout();

    /**
     * Receives the full address built by closeMenuAndMoveURL for each content row.
     */
    protected abstract void moveURL(String url);
}
