/*
 * Windows form for choosing what a SystemInfo report includes and whether it is emailed or
 * encrypted, and for starting its generation. The cfg constructor copies settings from
 * SystemInfoConfig into the check boxes and edits. updateConfig copies them back and saves, and it
 * runs both before a report starts and before exit. The Generate button hands the same config
 * object and this form to a new SystemInfo. setLabelText, setProgressBar, enableConfig and
 * disableConfig are public so other code can report progress and lock the options.
 */
package belvidor.systeminfo;

import com.ms.wfc.core.Container;
import com.ms.wfc.core.Event;
import com.ms.wfc.core.EventHandler;
import com.ms.wfc.core.IResourceManager;
import com.ms.wfc.core.ResourceManager;
import com.ms.wfc.ui.Button;
import com.ms.wfc.ui.CheckBox;
import com.ms.wfc.ui.Control;
import com.ms.wfc.ui.Edit;
import com.ms.wfc.ui.Form;
import com.ms.wfc.ui.GroupBox;
import com.ms.wfc.ui.Icon;
import com.ms.wfc.ui.Label;
import com.ms.wfc.ui.MessageBox;
import com.ms.wfc.ui.Point;
import com.ms.wfc.ui.ProgressBar;

import belvidor.systeminfo.util.Utils;

public class LauncherConsole extends Form
{   
		/**
		  *	Required designer variable.
		  */
		private static Container components = new Container();
		/**
		 * Read in the constructor, written by updateConfig and passed to each SystemInfo, so the
		 * form and the report share one config object; the no-argument constructor leaves it null.
		 */
		SystemInfoConfig cfg;
		/**
		 * Static, like label below, so every instance shares one bar and one status line;
		 * setProgressBar and setLabelText reach them through any instance.
		 */
		private static ProgressBar progressBar = new ProgressBar();
		private static Label label = new Label();
		Button exitButton = new Button();
		Button generateButton = new Button();
		CheckBox fullSystemInformation = new CheckBox();
		GroupBox groupBox2 = new GroupBox();
		GroupBox groupBox1 = new GroupBox();
		CheckBox saveBelvidorInterfaceParameters = new CheckBox();
		CheckBox saveApplicationLog = new CheckBox();
		CheckBox saveSystemLog = new CheckBox();
		CheckBox saveSecurityLog = new CheckBox();
		CheckBox emailReport = new CheckBox();
		GroupBox emailOptions = new GroupBox();
		CheckBox saveClassFileList = new CheckBox();
		Edit emailAddress = new Edit();
		Edit emailAccountName = new Edit();
		Label emailAccountText = new Label();
		CheckBox encryptWithPassword = new CheckBox();
		Edit emailServerName = new Edit();
		Label emailServerText = new Label();
		GroupBox groupBox3 = new GroupBox();
		CheckBox saveSupportEvents = new CheckBox();

		/**
		 * Inverts the box's check state; the other check box _click methods below follow the same
		 * pattern, each for its own box.
		 */
		private void fullSystemInformation_click(Object source, Event e)
		{
			fullSystemInformation.setChecked(! fullSystemInformation.getChecked());			
		}

		private void encryptWithPassword_click(Object source, Event e)
		{
			encryptWithPassword.setChecked(! encryptWithPassword.getChecked());			
		}
		
		/**
		* Construct a new Form.
		*/
		public LauncherConsole()
		{
			// Builds the controls only: cfg stays null and the form is neither centered nor shown,
			// unlike the constructor below.
			initForm();
		}

		public LauncherConsole(SystemInfoConfig cfg) 
		{
			this.cfg = cfg;
			initForm();
			this.centerToScreen();

			// Any exception here, including from cfg lookups, is printed and skips the rest of the
			// block. The remaining controls keep the defaults initForm gave them, such as the
			// server box showing its placeholder text.
			try
			{
				//Enable/disable some config depending if Belvidor Server is installed or not
				if (Utils.belvidorServerComponentInstalled("Belvidor"))
				{
					// Check states come from cfg.isSet on the named key; updateConfig writes back
					// under the same key names, so a rename must change both places.
					saveSupportEvents.setChecked(cfg.isSet("SaveSupportEvents"));
					saveBelvidorInterfaceParameters.setChecked(cfg.isSet("SaveBelvidorInterfaceParameters"));
				}
				else
				{
					//Switch off and disable the Belvidor-only options
					saveSupportEvents.setChecked(false);
					saveSupportEvents.setEnabled(false);
					saveBelvidorInterfaceParameters.setChecked(false);
					saveBelvidorInterfaceParameters.setEnabled(false);
				}
				
				fullSystemInformation.setChecked(cfg.isSet("FullSystemInformation"));
				saveApplicationLog.setChecked(cfg.isSet("SaveApplicationLog"));
				saveSecurityLog.setChecked(cfg.isSet("SaveSecurityLog"));
				saveSystemLog.setChecked(cfg.isSet("SaveSystemLog"));
				saveClassFileList.setChecked(cfg.isSet("SaveClassFileList"));

				//Force off the email report option if no server is configured
				if (cfg.getProperty("EmailServer").equalsIgnoreCase("none"))
				{
					// Written into cfg before the emailReport box is loaded below, so a server of
					// none, in any letter case, always shows the box unchecked, and the next
					// updateConfig stores False.
					cfg.setProperty("EmailReport","False");					
				}

				emailReport.setChecked(cfg.isSet("EmailReport"));
				emailAddress.setText(cfg.getProperty("EmailAddress"));
				emailServerName.setText(cfg.getProperty("EmailServer"));
				emailAccountName.setText(cfg.getProperty("EmailAccount"));
				encryptWithPassword.setChecked(cfg.isSet("EncryptReport"));
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// The range is set after the try, so it applies even when loading settings failed.
			progressBar.setMinimum(1);
			progressBar.setMaximum(100);

			// Shown only after the controls have been loaded from config.
			show();
		}

		/**
		 * Turns on the same thirteen controls that disableConfig turns off; the Exit button is in
		 * neither list, so it stays usable.
		 */
		public void enableConfig()
		{
			// This also enables the two Belvidor-only boxes that the constructor disables when
			// Belvidor is not installed.
			saveSupportEvents.setEnabled(true);
			saveBelvidorInterfaceParameters.setEnabled(true);
			fullSystemInformation.setEnabled(true);
			saveApplicationLog.setEnabled(true);
			saveSecurityLog.setEnabled(true);
			saveSystemLog.setEnabled(true);
			saveClassFileList.setEnabled(true);
			emailReport.setEnabled(true);
			emailAddress.setEnabled(true);
			emailServerName.setEnabled(true);
			emailAccountName.setEnabled(true);
			encryptWithPassword.setEnabled(true);
			generateButton.setEnabled(true);
		}

		/**
		 * Locks all option controls and Generate but not Exit, so no further report can be started
		 * from this form until enableConfig runs.
		 */
		public void disableConfig()
		{
			saveSupportEvents.setEnabled(false);
			saveBelvidorInterfaceParameters.setEnabled(false);
			fullSystemInformation.setEnabled(false);
			saveApplicationLog.setEnabled(false);
			saveSecurityLog.setEnabled(false);
			saveSystemLog.setEnabled(false);
			saveClassFileList.setEnabled(false);
			emailReport.setEnabled(false);
			emailAddress.setEnabled(false);
			emailServerName.setEnabled(false);
			emailAccountName.setEnabled(false);
			encryptWithPassword.setEnabled(false);
			generateButton.setEnabled(false);
		}

		public void setLabelText(String text)
		{
			// Acts on the static label, so text set through any instance appears on the shared
			// status line.
			label.setText(text);
		}

		/**
		 *  Peek inside for the designer supported form init method.
		 */
		private void initForm()
		{
			// Looks up the form's resources under the name LauncherConsole; the icon below is cast
			// from the this_icon entry, so that entry must hold an Icon.
			IResourceManager resources = new ResourceManager(this, "LauncherConsole");
			this.setText(" Belvidor SystemInfo Report Generator");
			this.setAutoScaleBaseSize(new Point(5, 13));
			this.setBorderStyle(3);
			this.setClientSize(new Point(444, 426));
			this.setIcon((Icon)(resources.getObject("this_icon")));
			this.setMaximizeBox(false);
			this.setMinimizeBox(false);
			// Positions here and below are relative to the container each control is placed in at
			// the end of this method, not to the form.
			progressBar.setLocation(new Point(16, 40));
			progressBar.setSize(new Point(392, 24));
			progressBar.setTabIndex(1);
			progressBar.setText("progressBar1");
			label.setLocation(new Point(16, 16));
			label.setSize(new Point(392, 16));
			label.setTabIndex(0);
			label.setTabStop(false);
			label.setText("Click the Generate button to start...");
			exitButton.setLocation(new Point(232, 392));
			exitButton.setSize(new Point(120, 24));
			exitButton.setTabIndex(4);
			exitButton.setText("Exit");
			// The handler method is named by a string, so renaming exitButton_click or
			// generateButton_click must be matched in these calls.
			exitButton.addOnClick(new EventHandler(this,"exitButton_click"));
			generateButton.setLocation(new Point(80, 392));
			generateButton.setSize(new Point(120, 24));
			generateButton.setTabIndex(0);
			generateButton.setText("Generate");
			generateButton.addOnClick(new EventHandler(this,"generateButton_click"));
			fullSystemInformation.setLocation(new Point(16, 16));
			fullSystemInformation.setSize(new Point(192, 24));
			fullSystemInformation.setTabIndex(0);
			fullSystemInformation.setText("Full System Information");
			groupBox2.setLocation(new Point(8, 0));
			groupBox2.setSize(new Point(424, 80));
			groupBox2.setTabIndex(2);
			groupBox2.setTabStop(false);
			groupBox2.setText("");
			groupBox1.setLocation(new Point(8, 88));
			groupBox1.setSize(new Point(424, 144));
			groupBox1.setTabIndex(1);
			groupBox1.setTabStop(false);
			groupBox1.setText("Report Generation Options");
			saveBelvidorInterfaceParameters.setLocation(new Point(208, 16));
			saveBelvidorInterfaceParameters.setSize(new Point(200, 24));
			saveBelvidorInterfaceParameters.setTabIndex(5);
			saveBelvidorInterfaceParameters.setText("Include Belvidor Interface Parameters");
			saveApplicationLog.setLocation(new Point(16, 40));
			saveApplicationLog.setSize(new Point(192, 24));
			saveApplicationLog.setTabIndex(1);
			saveApplicationLog.setText("Include Application Eventlog");
			saveSystemLog.setLocation(new Point(16, 64));
			saveSystemLog.setSize(new Point(192, 24));
			saveSystemLog.setTabIndex(2);
			saveSystemLog.setText("Include System Eventlog");
			saveSecurityLog.setLocation(new Point(16, 88));
			saveSecurityLog.setSize(new Point(192, 24));
			saveSecurityLog.setTabIndex(3);
			saveSecurityLog.setText("Include Security Eventlog ");
			emailReport.setLocation(new Point(16, 16));
			emailReport.setSize(new Point(168, 24));
			emailReport.setTabIndex(2);
			emailReport.setText("Automatically Email Report To:");
			emailOptions.setLocation(new Point(8, 240));
			emailOptions.setSize(new Point(424, 144));
			emailOptions.setTabIndex(3);
			emailOptions.setTabStop(false);
			emailOptions.setText("Email Options");
			saveClassFileList.setLocation(new Point(208, 40));
			saveClassFileList.setSize(new Point(192, 24));
			saveClassFileList.setTabIndex(4);
			saveClassFileList.setText("Include Class File List");
			emailAddress.setLocation(new Point(184, 16));
			emailAddress.setSize(new Point(224, 20));
			emailAddress.setTabIndex(1);
			// This text and the two placeholders below are defaults that the cfg constructor
			// overwrites with EmailAddress, EmailAccount and EmailServer.
			emailAddress.setText("report-inbox@vendor.example");
			emailAddress.addOnTextChanged(new EventHandler(this,"emailAddress_textChanged"));
			emailAccountName.setLocation(new Point(104, 40));
			emailAccountName.setSize(new Point(288, 20));
			emailAccountName.setTabIndex(1);
			// Out of the tab order but still editable; whatever it holds is saved to EmailAccount
			// by updateConfig.
			emailAccountName.setTabStop(false);
			emailAccountName.setText("No Account Configured");
			emailAccountText.setLocation(new Point(8, 40));
			emailAccountText.setSize(new Point(88, 24));
			emailAccountText.setTabIndex(3);
			emailAccountText.setTabStop(false);
			emailAccountText.setText("Email Account:");
			encryptWithPassword.setLocation(new Point(16, 40));
			encryptWithPassword.setSize(new Point(168, 24));
			encryptWithPassword.setTabIndex(3);
			encryptWithPassword.setText("Attach Encrypted Report");
			emailServerName.setLocation(new Point(104, 16));
			emailServerName.setSize(new Point(288, 20));
			emailServerName.setTabIndex(2);
			emailServerName.setTabStop(false);
			emailServerName.setText("No Server Configured");
			emailServerText.setLocation(new Point(8, 16));
			emailServerText.setSize(new Point(88, 16));
			emailServerText.setTabIndex(0);
			emailServerText.setTabStop(false);
			emailServerText.setText("Email Server:");
			groupBox3.setLocation(new Point(8, 64));
			groupBox3.setSize(new Point(408, 72));
			groupBox3.setTabIndex(0);
			groupBox3.setTabStop(false);
			groupBox3.setText("");
			saveSupportEvents.setLocation(new Point(16, 112));
			saveSupportEvents.setSize(new Point(192, 24));
			saveSupportEvents.setTabIndex(6);
			saveSupportEvents.setText("Save Support Events");
			// Parenting is done last, after geometry. For example, emailServerName at (104,16)
			// sits in groupBox3 at (8,64), which sits in emailOptions at (8,240), so it lands near
			// (120,320) on the form.
			this.setNewControls(new Control[] {emailOptions,exitButton, generateButton, groupBox2, groupBox1});
			groupBox2.setNewControls(new Control[] {label, progressBar});
			groupBox1.setNewControls(new Control[] {saveSupportEvents,saveBelvidorInterfaceParameters,saveClassFileList, saveSecurityLog, saveSystemLog, saveApplicationLog, fullSystemInformation});
			emailOptions.setNewControls(new Control[] {encryptWithPassword, emailReport, groupBox3, emailAddress});
			groupBox3.setNewControls(new Control[] {emailAccountName, emailServerName, emailAccountText, emailServerText});

		}

		/**
		 * Save the configuration, clean up and exit.
		 */
		private void exitButton_click(Object source, Event e)
		{
			// Saves the form's choices before the form is disposed, so settings survive the exit;
			// System.exit then ends the whole process with status 0.
			updateConfig();
			this.dispose();
			System.exit(0);
		}

		public void setProgressBar(int value)
		{
			progressBar.setValue(value);
		}

		private void generateButton_click(Object source, Event e)
		{
			try
			{
				// Runs first so the new SystemInfo reads the form's current choices from cfg; each
				// click builds a fresh SystemInfo on the same cfg and this form.
				updateConfig();
				//set up and run report generation with the current configuration
				SystemInfo si = new SystemInfo(cfg,this);
				si.start();
			}
			catch (Exception ex)
			{
				// 16: error icon with OK button
				MessageBox.show(ex.toString(), "SystemInfo Error", 16);
			}
		}

		/**
		 * Clean up any resources being used.
		 */
		public void dispose()   
		{             
			// Base form resources go first, then the static container shared by all instances.
			super.dispose();

			//Free our components
			components.dispose();
		}

		private void saveClassFileList_click(Object source, Event e)
		{
			saveClassFileList.setChecked(! saveClassFileList.getChecked());			
		}

		private void saveBelvidorInterfaceParameters_click(Object source, Event e)
		{
			saveBelvidorInterfaceParameters.setChecked(! saveBelvidorInterfaceParameters.getChecked());			
		}

		private void saveApplicationLog_click(Object source, Event e)
		{
			saveApplicationLog.setChecked(! saveApplicationLog.getChecked());			
		}

		private void saveSystemLog_click(Object source, Event e)
		{
			saveSystemLog.setChecked(! saveSystemLog.getChecked());			
		}

		private void saveSecurityLog_click(Object source, Event e)
		{
			saveSecurityLog.setChecked(! saveSecurityLog.getChecked());			
		}

		private void emailReport_click(Object source, Event e)
		{
			emailReport.setChecked(! emailReport.getChecked());			
		}

		/**
		 * Wired to emailAddress in initForm but empty; the address reaches cfg only when
		 * updateConfig copies the box text.
		 */
		private void emailAddress_textChanged(Object source, Event e)
		{
			
		}
		/**
		 * Copies each check box into cfg as the string True or False, overwriting the key either
		 * way, so an unchecked box stores False rather than leaving an old True; text boxes are
		 * copied verbatim.
		 */
		private void updateConfig()
		{
			if (fullSystemInformation.getChecked()) 
				cfg.setProperty("FullSystemInformation","True");
			else
				cfg.setProperty("FullSystemInformation","False");
			if (saveApplicationLog.getChecked()) 
				cfg.setProperty("SaveApplicationLog","True");
			else
				cfg.setProperty("SaveApplicationLog","False");
			if (saveSecurityLog.getChecked()) 
				cfg.setProperty("SaveSecurityLog","True");
			else
				cfg.setProperty("SaveSecurityLog","False");
			// A box disabled because Belvidor is absent is unchecked, so this stores False.
			if (saveSupportEvents.getChecked()) 
				cfg.setProperty("SaveSupportEvents","True");
			else
				cfg.setProperty("SaveSupportEvents","False");
			if (saveSystemLog.getChecked()) 
				cfg.setProperty("SaveSystemLog","True");
			else
				cfg.setProperty("SaveSystemLog","False");
			if (saveClassFileList.getChecked()) 
				cfg.setProperty("SaveClassFileList","True");
			else
				cfg.setProperty("SaveClassFileList","False");
			if (saveBelvidorInterfaceParameters.getChecked()) 
				cfg.setProperty("SaveBelvidorInterfaceParameters","True");
			else
				cfg.setProperty("SaveBelvidorInterfaceParameters","False");
			if (emailReport.getChecked()) 
				cfg.setProperty("EmailReport","True");
			else
				cfg.setProperty("EmailReport","False");
			cfg.setProperty("EmailAddress",emailAddress.getText());
			// The server box text is stored as typed; if it reads none in any case, the next cfg
			// constructor resets EmailReport to False even if emailReport was checked now.
			cfg.setProperty("EmailServer",emailServerName.getText());
			cfg.setProperty("EmailAccount",emailAccountName.getText());
			if (encryptWithPassword.getChecked()) 
				cfg.setProperty("EncryptReport","True");
			else
				cfg.setProperty("EncryptReport","False");
			// Called once after all keys are set; an exception from any earlier step skips the
			// save.
			cfg.saveConfig();
		}
}
