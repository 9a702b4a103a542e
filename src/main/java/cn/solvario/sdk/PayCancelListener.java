package cn.solvario.sdk;

import android.content.DialogInterface;

/**
 * Cancel listener with no action; cancelling changes no payment state.
 */
class PayCancelListener  implements DialogInterface.OnCancelListener
{
   final TenpayPayment activity;
   
   PayCancelListener(TenpayPayment tp)
   {
	   activity = tp;
   }
  
   @Override
   public void onCancel(DialogInterface paramDialogInterface)
 		 {
 		 }
}
