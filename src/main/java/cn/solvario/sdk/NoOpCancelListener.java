package cn.solvario.sdk;

import android.content.DialogInterface;

/**
 * Cancel listener that takes no action; the activity is only held.
 */
class NoOpCancelListener  implements DialogInterface.OnCancelListener
{
   final ChargeActivity activity;
   
   NoOpCancelListener(ChargeActivity chargeActivity)
   {
	   activity = chargeActivity;
   }
   @Override
   public void onCancel(DialogInterface paramDialogInterface)
 		 {
 		 }
}
