package cn.solvario.sdk;

import cn.solvario.sdk.model.ChannelInfo;
import cn.solvario.sdk.util.ApiClient;

/**
 * Sends channel info on its own thread; the call's return value is not used.
 */
class RequestThread extends Thread {
    			final SolvarioSDKManager manager;
    			
    			ChannelInfo order;
    			
    			RequestThread(final SolvarioSDKManager paramSolvarioSDKManager, ChannelInfo order)
    			{
    				manager=paramSolvarioSDKManager;
    				this.order=order;
    			}
    			
    			  @Override
    			  public void run()
    				        {
                        ApiClient.getInstance(SolvarioSDKManager.mContext).sendChannelInfo(order);
                    }
    			
    		}
