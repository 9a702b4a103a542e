package cn.solvario.sdk;

import android.content.DialogInterface;

/**
 * Resets the activity's dialogShowing flag when the dialog is cancelled.
 */
class ChargeCancelListener2  implements DialogInterface.OnCancelListener
{
   final ChargeActivity activity;
   
   ChargeCancelListener2(ChargeActivity chargeActivity)
   {
	   activity = chargeActivity;
   }
  
   @Override
   public void onCancel(DialogInterface paramDialogInterface)
 		 {
	   activity.dialogShowing = false;
 		 }
}
