package cn.solvario.sdk;

import cn.solvario.sdk.util.ApiClient;

/**
 * Initialises ApiClient with the static SolvarioSDKManager.mContext, not with the held manager.
 */
class InitRunnable implements Runnable
{			
	final SolvarioSDKManager manager;
	
	InitRunnable(final SolvarioSDKManager paramSolvarioSDKManager)
	{
		manager=paramSolvarioSDKManager;
	}	
	
	   @Override
	   public void run()
       {
           ApiClient.getInstance(SolvarioSDKManager.mContext).init();
       }
}
