package com.allavo.android.gedcomviewer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allavo.android.AndroidPlatform;
import com.allavo.android.AndroidUtils;
import com.allavo.util.DateUtil;
import com.allavo.util.License;
import com.allavo.util.LicenseException;
import com.allavo.util.OptionFormatException;
import com.allavo.util.OptionStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Date;

/**
 * GEDCOM Viewer introduction screen, shown on startup.
 */
public class LauncherActivity extends Activity
{
  GedcomViewerApplication application;
  LauncherActivity        activityContext;
  AndroidPlatform         appOptions;
  private View            currentView;
  private View            agreementView;
  private View            purchaseView;
  private View            demoView;
  private View            updateView;
  License                 license;
  String                  productId;
  String                  deviceId;
  /**
   * Assigned only in showAppropriateScreen, and only after a license has been loaded and checked.
   * It stays false otherwise.
   */
  private boolean         licensed;
  /**
   * Once true, both branches that would show the purchase screen are skipped for the rest of this
   * activity's life. Nothing here resets it.
   */
  boolean                 purchaseDeferred;
  /**
   * Keeps the automatic demo request to one per activity instance. Later unlicensed passes show
   * the demo question instead.
   */
  private boolean         demoRequested;
  /**
   * Read and written only through the synchronized create and dismiss methods, so at most one
   * dialog is held at a time.
   */
  private ProgressDialog  progressDialog;
  private OptionStore     options;

  /**
   * Forces the static initializer of this class to execute.
   */
  public static void init()
  {
    //
    // No code is required here.  This method is only called
    // to force the static initializer of this class to execute
    // before the rest of the application initializes.
    //
  }

  /**
   * Records the current date as the date on which the user
   * accepted the Software License Agreement.
   */
  static void recordAgreement(LauncherActivity activity)
  {
    // isAgreementCurrent reads this stored time back through getSlaAgreedDate and compares it with
    // a fixed cutoff.
    activity.appOptions.setPreference(activity.application, "SLA_AGREED", DateUtil.formatDate(new Date()));
  }

  /**
   * Creates the progress dialog box that is used during
   * communications with the server, and sends the license
   * request for the given transaction ID.
   */
  static void requestLicense(LauncherActivity activity, String transactionId)
  {
    //
    // Create the progress dialog box.
    //
    ProgressDialog progress = activity.createProgressDialog();
    // The dialog cannot be cancelled, so it stays up while the request thread runs. It is
    // dismissed right here only when no product ID is available.
    progress.setCancelable(false);
    progress.setMessage("Requesting license from server...");
    progress.show();

    //
    // Make sure that the product ID has been set.
    //
    activity.ensureProductId();

    // ensureProductId can leave productId null. In that case no thread starts, and the dialog is
    // closed before the error message.
    if (activity.productId != null)
    {
      // The server request runs off the UI thread.
      Thread getLicense = new Thread(new LicenseLoadRunnable(activity, transactionId));
      getLicense.start();
    }
    else
    {
      activity.dismissProgressDialog();
      AndroidUtils.showMessage(activity.activityContext, "The product could not be identified, sorry.", new ExitLauncherRunnable(activity));
    }
  }
  
  /**
   * Closes and discards the current progress dialog box (if any),
   * and then creates, remembers, and returns a new one.
   * 
   * @return The new (hidden) progress dialog box.
   */
  final synchronized ProgressDialog createProgressDialog()
  {
    // Dismissing first means an old dialog never stays on screen after its only reference has been
    // replaced.
    dismissProgressDialog();
    progressDialog = new ProgressDialog(this);
    return progressDialog;
  }
  
  /**
   * Closes and discards the current progress dialog box (if any).
   */
  final synchronized void dismissProgressDialog()
  {
    if (progressDialog != null)
    {
      progressDialog.dismiss();
      progressDialog = null;
    }
  }

  /**
   * Ensures that the product ID is loaded.
   */
  final void ensureProductId()
  {
    if (productId == null)
    {
      // Loaded lazily. A null result is not cached, so the next call tries again.
      productId = License.computeManifestHash(getClass());
      Log.i(getClass().getName(), "Product ID: " + productId);
    }
  }

  /**
   * Shows a dialog box in which the user enters the transaction ID
   * of a purchase.
   */
  static void showTransactionDialog(LauncherActivity activity)
  {
    Dialog dialog = new Dialog(activity.activityContext);
    dialog.setTitle("Enter Transaction ID");

    LinearLayout panel = new LinearLayout(activity.activityContext);
    panel.setOrientation(LinearLayout.VERTICAL);
    panel.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    dialog.setContentView(panel);

    EditText idField = new EditText(activity.activityContext);
    idField.setSingleLine();
    // With WRAP_CONTENT, an empty field would shrink to nothing; the minimum width keeps it
    // usable.
    idField.setMinEms(10);
    panel.addView(idField, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));

    LinearLayout buttonPanel = new LinearLayout(activity.activityContext);
    buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
    buttonPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    panel.addView(buttonPanel);

    Button button;

    button = new Button(activity.activityContext);
    button.setText("Send request");
    button.setOnClickListener(new SendTransactionListener(activity, idField, dialog));
    buttonPanel.addView(button);

    button = new Button(activity.activityContext);
    button.setText("Cancel");
    button.setOnClickListener(new DialogDismissListener(activity, dialog));
    buttonPanel.addView(button);

    dialog.show();
  }

  /**
   * Remembers that the user chose to put off the purchase.
   */
  static void deferPurchase(LauncherActivity activity)
  {
    // This is the only place that sets the flag. It suppresses the purchase screen for both
    // expired and active demo licenses.
    activity.purchaseDeferred = true;
  }
  
  /**
   * Returns `true` if the Software License Agreement seems to be
   * up to date.
   */
  private boolean isAgreementCurrent()
  {
    // Having no recorded agreement date counts as not current.
    Date slaDate = appOptions.getSlaAgreedDate(application);
    if (slaDate != null)
    {
      Date currDate;
      // Any agreement recorded before this fixed cutoff (December 22, 2008 01:01:41 AM EST) is
      // out of date and must be accepted again.
      currDate = new Date(1229925701000L);
      
      // after() is strict, so an agreement stamped exactly at the cutoff still counts as current.
      if (currDate.after(slaDate))
      {
        return false;  // <===
      }
      else
      {
        return true;   // <===
      }
    }
    else
    {
      return false;  // <===
    }
  }

  /**
   * Builds the purchase screen for a demo license. It reads license, productId and options, so it
   * can only be called after showAppropriateScreen has set all three.
   */
  private View buildPurchaseView()
  {
    LinearLayout panel = new LinearLayout(activityContext);
    panel.setOrientation(LinearLayout.VERTICAL);

    WebView browser = new WebView(activityContext);
    panel.addView(browser, new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.FILL_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT,
          1f));

    String name = (String)options.getValue("PRODUCT_NAME");
    {
      Object version = options.getValue("PRODUCT_VERSION");
      String msg = "";

      boolean expired;
      String  when;
      // A null expiration drops the expiry sentence entirely and counts as not expired.
      Date    expires = license.getProductExpiry(productId);
      if (expires != null)
      {
        // A license is expired only once the current time is strictly past the expiration instant.
        if (new Date().after(expires))
        {
          expired = true;
        }
        else
        {
          expired = false;
        }
        when = DateUtil.formatDate(expires);
      }
      else
      {
        expired = false;
        when = null;
      }

      msg += "<P>"
          +  "You currently have a demonstration license for <B>"
          +  name
          +  "</B>.  ";
      
      if (expires != null)
      {
        msg += expired ? "That license expired on " : "That license expires on ";
        msg += when + ".  ";
      }
     
      msg += "This screen gives you the option of purchasing a standard license.";
      msg += "</P>";

      msg += "<P>"
          +  "A standard license gives you the right to continue using the copy of the software that you currently have for an unlimited period of time.  "
          +  "It also removes any restrictions on functionality that the software may impose when running under a demo license."
          +  "</P>";

      msg += "<P>"
          + "To purchase a standard license, first click on <B><CODE>Make purchase</CODE></B>.  "
          + "This will take you to the <CODE>Kagi.com</CODE> website, which will handle the purchase transaction.  "
          + "Be sure to select the following product: "
          + "<BLOCKQUOTE><B>"
          + name
          + "</B></BLOCKQUOTE>"
          + "When you have completed the purchase, Kagi will send you a transaction ID by email.  "
          + "It can take several minutes for this email to arrive.  "
          + "Once you have received it, click on <B><CODE>Get license"
          + "</CODE></B> below to enter your transaction ID and request a product license.  "
          + "It should be a matter of a few seconds before the new license is received. "
          + "If the server does not recognize your transaction ID, check that you entered "
          + "it correctly.  "
          + "If you did, then wait a few minutes and try again, in case the purchase "
          + "acknowledgement was delayed in the network.</P>\n";

      browser.loadDataWithBaseURL(null, msg, "text/html", "utf-8", null);
      
      browser.scrollTo(0, 0);
    }
    
    LinearLayout buttonPanel = new LinearLayout(activityContext);
    buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
    buttonPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    panel.addView(buttonPanel, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));

    Button button;

    button = new Button(activityContext);
    button.setText("Make purchase");
    button.setOnClickListener(new LauncherPurchaseListener(this));
    buttonPanel.addView(button);
    
    button = new Button(activityContext);
    button.setText("Get license");
    button.setOnClickListener(new LauncherGetLicenseListener(this));
    buttonPanel.addView(button);
    
    button = new Button(activityContext);
    button.setText("Do it later");
    button.setOnClickListener(new LauncherDeferListener(this));
    buttonPanel.addView(button);

    return panel;
  }

  /**
   * Creates the progress dialog box that is used during
   * communications with the server, and sends the demo
   * request.
   */
  final void requestDemoLicense()
  {
    //
    // Create the progress dialog box.
    //
    ProgressDialog progress = createProgressDialog();
    progress.setCancelable(false);
    progress.setMessage("Requesting demo license...");
    progress.show();

    //
    // Make sure that the product ID has been set.
    //
    ensureProductId();
    
    if (productId != null)
    {
      Thread getLicense = new Thread(new LicenseFetchRunnable(this));
      getLicense.start();
    }
    else
    {
      dismissProgressDialog();
      AndroidUtils.showMessage(this, "The product could not be identified, sorry.", new LauncherFinishRunnable(this));
    }
  }
  
  /**
   * Builds the screen offered when a license loaded but failed the host or product check.
   */
  private View buildUpdateView()
  {
    LinearLayout panel = new LinearLayout(activityContext);
    panel.setOrientation(LinearLayout.VERTICAL);

    TextView msgView = new TextView(activityContext);
    msgView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    msgView.setText("A valid license was found, but either\n" +
                    "it is for a different product version\n" +
                    "or for a different device ID.\n" +
                    "Do you want to try to update the license?");
    panel.addView(msgView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            1f));

    LinearLayout buttonPanel = new LinearLayout(activityContext);
    buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
    buttonPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
    panel.addView(buttonPanel, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));

    Button button;

    button = new Button(activityContext);
    button.setText("Yes");
    button.setOnClickListener(new LauncherUpdateLicenseListener(this));
    buttonPanel.addView(button);
    
    button = new Button(activityContext);
    button.setText("No");
    button.setOnClickListener(new ExitClickListener(this));
    buttonPanel.addView(button);

    return panel;
  }

  /**
   * Creates the progress dialog box that is used during
   * communications with the server, and sends the request
   * for an updated license.
   */
  static void requestLicenseUpdate(LauncherActivity activity)
  {
    //
    // Create the progress dialog box.
    //
    ProgressDialog progress = activity.createProgressDialog();
    progress.setCancelable(false);
    progress.setMessage("Requesting license from server...");
    progress.show();

    //
    // Make sure that the product ID has been set.
    //
    activity.ensureProductId();

    if (activity.productId != null)
    {
      Thread getLicense = new Thread(new LicenseUpdateRunnable(activity));
      getLicense.start();
    }
    else
    {
      activity.dismissProgressDialog();
      AndroidUtils.showMessage(activity.activityContext, "The product could not be identified, sorry.", new FinishLauncherRunnable(activity));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //
    // Initialize fields and options.
    //
    activityContext  = this;
    // The cast only succeeds while the manifest names GedcomViewerApplication as the application
    // class.
    application      = (GedcomViewerApplication)getApplicationContext();
    appOptions       = (AndroidPlatform)application.getPlatform();

    //
    // Work out an ID for this device: the ANDROID_ID unless it has
    // the known shared value, otherwise the IMEI, otherwise the
    // Wi-Fi MAC address.
    //
    String deviceId = "";

    String aid = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    // Every ANDROID_ID except this one compared value is used directly. The "AID:", "IMEI:" and
    // "MAC:" prefixes keep IDs from different sources from ever matching each other.
    if (!"9774d56d682e549c".equals(aid))
    {
      deviceId = "AID:" + aid;
    }
    else
    {
      //
      // Try to get the IMEI (unique device) number.
      //
      TelephonyManager pm = (TelephonyManager)application.getSystemService(Context.TELEPHONY_SERVICE);
      String imei = null;
      // An IMEI of all zeros is treated the same as having no IMEI.
      if ((pm != null) && (imei = pm.getDeviceId()) != null &&
          !"000000000000000".equals(imei))
      {
        deviceId = "IMEI:" + imei;
      }
      else
      {
        //
        // The device does not seem to have an IMEI.  Try to get
        // the Wi-Fi MAC address instead.
        //
        WifiManager wm = (WifiManager)application.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi;
        String mac;
        if ((wm != null) && (wi = wm.getConnectionInfo()) != null &&
            (mac = wi.getMacAddress()) != null)
        {
          deviceId = "MAC:" + mac;
        }
        else
        {
          //
          // No device ID is available.
          //
          deviceId = "";
        }
      }
    }
    // The local variable shadows the field, and this line is what finally stores the result.
    this.deviceId = deviceId;
  }
  
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    
    // The dialog is tied to this activity's window, so it is closed here rather than left behind
    // after the activity is destroyed.
    dismissProgressDialog();
  }

  @Override
  public void onResume() {
    super.onResume();
    
    // Runs on every resume, so coming back from the agreement, purchase or license dialogs
    // re-evaluates which screen to show.
    showAppropriateScreen();
  }

  /**
   * Shows the screen that fits the current agreement and license
   * state, or starts the GEDCOM selector once the application is
   * licensed.
   */
  void showAppropriateScreen()
  {
    View viewToShow;
    
    // The agreement gate comes first. No license work happens until the agreement is current, and
    // this branch returns early.
    if (!isAgreementCurrent())
    {
      // Each screen is built once and cached for the activity's life, so its text reflects the
      // state at the time it was first built.
      if (agreementView == null)
      {
        LinearLayout panel = new LinearLayout(activityContext);
        panel.setOrientation(LinearLayout.VERTICAL);

        WebView browser = new WebView(activityContext);
        panel.addView(browser, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f));

        LinearLayout buttonPanel = new LinearLayout(activityContext);
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
        buttonPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        panel.addView(buttonPanel, new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));

        Button acceptButton = new Button(activityContext);
        acceptButton.setText("Agree/Accept");
        acceptButton.setOnClickListener(new LauncherAgreeListener(this));
        buttonPanel.addView(acceptButton);
        
        Button button = new Button(activityContext);
        button.setText("Disagree/Decline");
        button.setOnClickListener(new FinishButtonListener(this));
        buttonPanel.addView(button);
        
        String sla = appOptions.getSlaText(application);
        if (sla == null)
        {
          //
          // Without an agreement to show, the user cannot accept it.
          //
          acceptButton.setEnabled(false);
          sla = "<HTML><BODY>"
              + "(The Software License Agreement is missing)"
              + "</BODY></HTML>";
        }
        
        browser.loadDataWithBaseURL(null, sla, "text/html", "utf-8", null);
        
        browser.scrollTo(0, 0);
        
        agreementView = panel;
      }
      viewToShow = this.currentView = agreementView;
      setContentView(viewToShow);
      return;
    }
    else
    {
      if (!licensed)
      {
        // The license file is read only while no license is held, and never again after a
        // successful load. Any read failure is silent and leaves license null.
        if (license == null)
        {
          //
          // Assemble a File object that refers to the license
          // file in the files installation directory.
          //
          File filesDir = application.getFilesDir();
          File pathname = new File(filesDir, "LICENSE");
  
          //
          // Create an unfilled license object and attempt to load
          // it from the license file.
          //
          BufferedReader in = null;
          try
          {
            in = new BufferedReader(new FileReader(pathname));
            // Reading into a local means the field is set only after load() succeeds, so a
            // half-read license never becomes visible.
            License license = new License();
            license.load(in);
            this.license = license;
          }
          catch (LicenseException e)
          {
          }
          catch (IOException e)
          {
          }
          catch (OptionFormatException e)
          {
          }
          finally
          {
            if (in != null)
            {
              try
              {
                in.close();
              }
              catch (IOException e)
              {
              }
            }
          }
        }

        if (this.license != null)
        {
          //
          // Save the license globally.
          //
          appOptions.setLicense(this.license);
      
          //
          // Make sure that the product ID has been set.
          //
          ensureProductId();

          //
          // Get the release info.
          //
          options = appOptions.readReleaseInfo(application);
          // With no release info available, the license itself serves as the option source.
          // buildPurchaseView reads the product name and version from it.
          if (options == null)
          {
            options = this.license;
          }
          
          //
          // Get the status of the current license.
          //
          boolean status;
          if (license.isValid() && license.isDevelopment())
          {
            //
            // A valid development license is always accepted.
            //
            status = true;
          }
          else
          {
            //
            // Any other license must be unexpired, be for this
            // product, and (if the device ID is known) be for
            // this device.
            //
            if (license.isExpired() ||
                !license.isProductLicensed(productId) ||
                (!"".equals(deviceId) && !license.isHostLicensed(deviceId)))
            {
              status = false;
            }
            else
            {
              status = true;
            }
          }
          licensed = status;
        }
      }
    }

    if (license != null)
    {
      license.isExpired();
      if (!license.isHostLicensed(deviceId))
      {
        String m = "host not licensed: " + deviceId;
      }
      if (!license.isProductLicensed(productId))
      {
        String m = "product not licensed: " + productId;
      }
    }

    // The order of these branches matters. An expired license goes to the purchase screen, unless
    // purchase was put off, before any host or product mismatch is considered.
    if (!licensed && (license != null) && license.isExpired() && !purchaseDeferred)
    {
      if (purchaseView == null)
      {
        purchaseView = buildPurchaseView();
      }
      viewToShow = this.currentView = purchaseView;
      setContentView(viewToShow);
    }
    else if (!licensed && (license != null) &&
             (!"".equals(deviceId) && !license.isHostLicensed(deviceId)))
    {
      if (updateView == null)
      {
        updateView = buildUpdateView();
      }
      viewToShow = this.currentView = updateView;
      setContentView(viewToShow);
    }
    else if (!licensed && (license != null) && !license.isProductLicensed(productId))
    {
      if (updateView == null)
      {
        updateView = buildUpdateView();
      }
      viewToShow = this.currentView = updateView;
      setContentView(viewToShow);
    }
    else if (!licensed)
    {
      // The first time through, this requests a demo license and leaves the current screen in
      // place. The demo question appears only on a later pass.
      if (!demoRequested)
      {
        demoRequested = true;
        requestDemoLicense();

        return;  // <===
      }
      
      if (demoView == null)
      {
        LinearLayout panel = new LinearLayout(activityContext);
        panel.setOrientation(LinearLayout.VERTICAL);

        TextView msgView = new TextView(activityContext);
        msgView.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        msgView.setText("A valid license for this product was not found.\n" +
                        "Do you want to try to obtain a demo license?");
        panel.addView(msgView, new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.FILL_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                1f));

        LinearLayout buttonPanel = new LinearLayout(activityContext);
        buttonPanel.setOrientation(LinearLayout.HORIZONTAL);
        buttonPanel.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        panel.addView(buttonPanel, new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.FILL_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));

        Button button;

        button = new Button(activityContext);
        button.setText("Yes");
        button.setOnClickListener(new LauncherDemoListener(this));
        buttonPanel.addView(button);
        
        button = new Button(activityContext);
        button.setText("No");
        button.setOnClickListener(new LauncherExitListener(this));
        buttonPanel.addView(button);
        
        demoView = panel;
      }
      viewToShow = this.currentView = demoView;
      setContentView(viewToShow);
    }
    else if (licensed && "demo".equals(license.getValue("LICENSE_TYPE")) &&
             !purchaseDeferred)
    {
      if (purchaseView == null)
      {
        purchaseView = buildPurchaseView();
      }
      viewToShow = this.currentView = purchaseView;
      setContentView(viewToShow);
    }
    else  // ...the user has now granted permission to run
    {
      if (licensed)
      {
        Intent myIntent = new Intent(activityContext, GedcomSelectorActivity.class);
        activityContext.startActivity(myIntent);
      }
      else
      {
        AndroidUtils.showMessage(this, "No valid license for this software was found",
                                 null);
      }
      // Finishing removes the launcher from the back stack, so Back from the selector does not
      // return here.
      finish();
    }
  }

}
