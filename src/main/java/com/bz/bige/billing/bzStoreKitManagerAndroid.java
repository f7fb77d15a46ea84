package com.bz.bige.billing;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.bz.bige.BigeMain;
import com.bz.bige.bigeJNI;
import com.bz.bige.billing.util.IabBroadcastReceiver;
import com.bz.bige.billing.util.IabHelper;
import com.bz.bige.billing.util.IabResult;
import com.bz.bige.billing.util.Inventory;
import com.bz.bige.billing.util.Purchase;
import com.bz.bige.billing.util.SkuDetails;
import com.bz.bige.bzStoreKitManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

/**
 * Google Play in-app billing through IabHelper. A purchase runs requestPurchase, then the purchase
 * listener, the payload check, consume, and finally the server receipt check before native code is
 * told of the grant.
 */
public class bzStoreKitManagerAndroid
extends bzStoreKitManager
{
	static final String TAG = "skAndroid";
	private Activity mActivity = null;

	// The helper object
	private IabHelper mHelper;
	private boolean mIsCanUseStorekit = false;
	
	//sku
	private String _sku;
	
	//avaiable sku
	private List<String> avaiableSku = new ArrayList<String>();
	
	private ArrayList<SkuDetails> _skuDetailList = new ArrayList<SkuDetails>();
	private Map<String,SkuDetails> _skuDetailMap = new HashMap<String,SkuDetails>();
	
	private String _userId;
	
	static String base64EncodedPublicKey = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
	/**
	 * Must be called before initStoreKit, because initStoreKit throws while the placeholder key is
	 * still set.
	 */
	public static void setPublicyKey(String _key)
	{
		base64EncodedPublicKey = _key;
	}
	// (arbitrary) request code for the purchase flow
	private static final int RC_REQUEST = 10001;

	public bzStoreKitManagerAndroid(BigeMain actmain,GLSurfaceView glv)
	{
		super(actmain,glv);
		mActivity = actmain;
	}

	@Override
	public void onStart()
	{
	}
	@Override
	public void onStop()
	{
	}

	@Override
	public void initStoreKit()
	{
		Log.i(TAG, "initStoreKit");

		/* base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
		 * (that you got from the Google Play developer console). This is not your
		 * developer public key, it's the *app-specific* public key.
		 * 
		 * Instead of just storing the entire literal string here embedded in the
		 * program, construct the key at runtime from pieces or
		 * use bit manipulation (for example, XOR with some other string) to hide
		 * the actual key. The key itself is not secret information, but we don't
		 * want to make it easy for an attacker to replace the public key with one
		 * of their own and then fake messages from the server.
		 */
		if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR"))
		{ 
			throw new RuntimeException(
					"Please put your app's public key in MainActivity.java. See README.");
		}

		// Calling initStoreKit again disposes the previous helper, so only one helper is ever set
		// up.
		if (mHelper != null)
		{
			mHelper.disposeWhenFinished();
			mHelper = null;
		}
		
		// Create the helper, passing it our context and the public key to
		// verify signatures with
		mHelper = new IabHelper(mActivity, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(false, TAG);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
		{
			@Override
			public void onIabSetupFinished(IabResult result)
			{
				if (!result.isSuccess())
				{
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}
				
				// Hooray, IAB is fully set up. Now, let's get an inventory of
				// stuff we own.
				if (mHelper == null) return;
				mIsCanUseStorekit = true;
				Random rand = new Random();
	    		// The order counter starts at a random value in 0..99.
	    		request_order = rand.nextInt(100);
				try
				{
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
				catch (IabHelper.IabAsyncInProgressException e)
				{
				}
			}
		});
	}
	
	public void addAvaiableSku(String sku)
	{
		avaiableSku.add(sku);
	}
	public void clearAvaiableSku()
	{
		avaiableSku.clear();
	}

	private void complain(String message)
	{
		Log.e(TAG, "Error: " + message);
	}

	/**
	 * Verifies the developer payload of a purchase.
	 */
	private boolean verifyDeveloperPayload(Purchase p)
	{
		if(p == null) return false;
		
		String payload = p.getDeveloperPayload();
		String pid = p.getSku();
		
		String reqPayload = getPayload(pid);
		// An exact match with the rebuilt payload accepts the purchase.
		if (reqPayload.equals(payload))
			return true;
		// A mismatch is logged with code -98.
		addLog(pid,"payload fail ["+payload+"]",-98,false,""+p.getPurchaseTime());
		
		StringTokenizer st = new StringTokenizer(reqPayload,";");
		if( st.countTokens() != 2) return false;
		if( !st.hasMoreElements() ) return false;
		
		String reqPid = st.nextToken();
		if( reqPid == pid ) return true;

		return false;
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
	{
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory)
		{
			if (mHelper == null) return;
			
			if (result.isFailure())
			{
				complain("Failed to query inventory: " + result);
				return;
			}

			// Consume every owned purchase of the available skus.
			for (String sku : avaiableSku)
			{
				SkuDetails skd = inventory.getSkuDetails(sku);
				if(skd!=null) Log.e(TAG,"skuDetails = "+skd.toString());
				
				Purchase premiumPurchase = inventory.getPurchase(sku);

				if (premiumPurchase != null)
				{
					try
					{
						mHelper.consumeAsync(inventory.getPurchase(sku),mConsumeFinishedListener);
					} 
					catch (IabHelper.IabAsyncInProgressException e)
					{
					}
				}
			}
		}
	};
	

	@Override
	public boolean isCanUseStore()
	{
		return mIsCanUseStorekit;
	}
	private int request_order = 0;
	private String getPayload(String sku)
	{
		// The payload has the form "sku;order;masked code". verifyDeveloperPayload rebuilds it
		// from the current request_order and code_receipt, so these fields must still hold the
		// values from the launch. A new requestPurchase before the callback changes them.
		return sku + ";"+request_order + ";"+(code_receipt^6803);
	}
	private SkuDetails getSkuDetails(String productId)
	{
		if( _skuDetailMap.containsKey(productId))
		{
			return _skuDetailMap.get(productId);
		}
		
		return null;
	}
	
	@Override
	public boolean requestProductData(String pid)
	{
		try
		{
			SkuDetails skd = mHelper.getLocalPrice(pid);
			
			if( skd == null )
				return false;
			
			_skuDetailList.add(skd);
			_skuDetailMap.put(pid, skd);
			
			// The cached details are reported to native code on the GL thread. Each queued task
			// pops the oldest entry, so the list works first in, first out.
			mGLview.queueEvent(new Runnable()
			{
				@Override
				public void run()
				{
					if( _skuDetailList.size() >= 1)
					{
						SkuDetails skd = _skuDetailList.get(0);
						float price = skd.getPriceAmountMicros()/(1000*1000);
						
						bigeJNI.nativeProductsRequest(skd.getTitle(), skd.getPrice(), price, skd.getSku(), skd.getPriceCurrencyCode());

						_skuDetailList.remove(0);
					}
				}});

			
		}
		catch( Exception e)
		{
			
		}
		// This method reports false even when details were found and queued.
		return false;
	}
	
	@Override
	public boolean requestPurchase(String sku,String userid)
	{
		// launch the purchase UI flow.
		// We will be notified of completion via mPurchaseFinishedListener
		this._userId = userid;
		_sku = sku; 
		
		// _sku is read when the task runs on the GL thread, not at call time.
		mGLview.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				request_order++;
				// The counter wraps to 0 past 9999999.
				if( request_order > 9999999 ) request_order = 0;
				
				Random rand = new Random();
				// The range is 0..9998. The same value is sent as "c" in the receipt check and is
				// checked again in the server reply.
				code_receipt = rand.nextInt(9999);
				
				String payload = getPayload(_sku);
				
				try
				{
					mHelper.launchPurchaseFlow(mActivity, _sku, RC_REQUEST,mPurchaseFinishedListener, payload);
				}
				catch (IabHelper.IabAsyncInProgressException e)
				{
				}
			}
		});
		
		return true;
	}
	


	String _itemId;
	int _quantity;

	String _msg;
	int errorCode1;
	/**
	 * 구매 결과를 처리한다.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
	{
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			// These shared fields are read later by queued GL-thread tasks, so a later callback
			// can overwrite them before a task runs.
			_quantity = 1;
			String date = "";
			if(purchase == null) _itemId = _sku;
			else 
			{
				_itemId = purchase.getSku();
				date = ""+purchase.getPurchaseTime();
			}
			
			if (result.isFailure())
			{
				complain("Error purchasing: " + result);
				_msg = "r:" + result.getMessage();
				errorCode1 = result.getResponse();
				mGLview.queueEvent(new Runnable()
				{
					@Override
					public void run()
					{
						// This method is invoked on the GL thread.
						bigeJNI.nativeOnPurchaseError(_itemId, _quantity, _msg,"",errorCode1,0);
					}
				});	
				addLog(_itemId,_msg,errorCode1,false,date);
				return;
			}

			if (!verifyDeveloperPayload(purchase))
			{
				_msg = "r:" + result.getMessage();
				errorCode1 = result.getResponse();
				mGLview.queueEvent(new Runnable()
				{
					@Override
					public void run()
					{
						// This method is invoked on the GL thread.
						bigeJNI.nativeOnPurchaseError(_itemId, _quantity, _msg,"",errorCode1,0);
					}
				});
				addLog(_itemId,_msg,errorCode1,false,date);
				return;
			}

			try
			{
				// The purchase is consumed before the server check. The grant happens only in the
				// consume listener, after validation.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} 
			catch (IabHelper.IabAsyncInProgressException e)
			{
			}
		}
	};

	/**
	 * 구매 결과를 처리한다.
	 */
	private String _billingDate = "";
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
	{	
		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			_quantity = 1;
			_billingDate = "";
			
			// 구입에 성공하지 않았을 경우 결과를 처리한다.
			if(purchase == null)
			{
				// When there is no purchase, the item is reported as "error". A null result is
				// reported with code -99.
				_itemId = "error";
				
				if(result == null)
				{
					errorCode1 = -99;
					_msg = "r:null";
				}
				else
				{
					errorCode1 = result.getResponse();
					_msg = "r:" + result.getMessage();
				}
				
				mGLview.queueEvent(new Runnable()
				{
					@Override
					public void run()
					{
						bigeJNI.nativeOnPurchaseError(_itemId, _quantity, _msg,"",errorCode1,0);
					}
				});	
				
				addLog(_itemId,_msg,errorCode1,false,_billingDate);
				return;
			}
			
			// 구입을 성공하였을 경우 결과를 처리한다.
			_billingDate = ""+purchase.getPurchaseTime();
			_itemId = purchase.getSku();
			_msg = "r:" + result.getMessage();
			errorCode1 = result.getResponse();
			_purchase = purchase;

			// The grant path runs only when consume succeeded and the sku matches the latest
			// requestPurchase. Everything else is reported to native code as an error.
			if (result.isSuccess() && _itemId.equals(_sku))
			{
				checkValidateReceiptAndPurchase(purchase);
			}
			else
			{
				mGLview.queueEvent(new Runnable()
				{
					@Override
					public void run()
					{
						bigeJNI.nativeOnPurchaseError(_itemId, _quantity, _msg,"",errorCode1,0);
					}
				});	
				addLog(_itemId,_msg,errorCode1,false,_billingDate);
			}
		}
	};

	
	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if( mHelper == null ) return false;
		if (requestCode == RC_REQUEST)
		{
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			
			if( resultCode == Activity.RESULT_OK)
			{
				SkuDetails skd = getSkuDetails(_sku);
				if( skd != null)
				{
					String price_loc = skd.getPriceCurrencyCode();
					float price = skd.getPriceAmountMicros()/(1000*1000);
				}
				else
				{
					showDebugLog("onActivity purchase get skudetail fail");
				}
			}
		}
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data))
		{
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			return false;
		}
		
		return true;
	}
	@Override
	public void onDestroy()
	{
		// Very important:
		if (mBroadcastReceiver != null)
		{
			mActivity.unregisterReceiver(mBroadcastReceiver);
		}

		// Very important:
		if (mHelper != null)
		{
			mHelper.disposeWhenFinished();
			mHelper = null;
		}
	}
	
	/**
	 * Returns the Base64 encoding of txt's UTF-8 bytes. The DEFAULT flag wraps lines and adds a
	 * trailing newline, so "abc" gives "YWJj\n". Returns "none" on any exception.
	 */
	public String base64DecodeForPhp(String txt)
	{
		try
		{
			byte[] encoded = android.util.Base64.encode(txt.getBytes("UTF-8"),android.util.Base64.DEFAULT);
			return new String(encoded,"UTF-8");
		} 
		catch (Exception e)
		{
			return "none";
		}
	}
	StringBuffer sb_receipt = null;
	int code_receipt = -1;
	private boolean checkValidateReceiptAndPurchase(Purchase purchase)
	{
		try
		{
			String uuid = mAppMain.getOesRoot().getUUID();
			// Builds a form body. Only receipt and sig are URL-encoded; c, user_id and uuid are
			// appended as they are.
			sb_receipt = new StringBuffer();
			sb_receipt.append("receipt=");
			String packageData = purchase.getOriginalJson();
			sb_receipt.append(URLEncoder.encode(packageData,"UTF-8"));
			sb_receipt.append("&sig=");
			sb_receipt.append(URLEncoder.encode(purchase.getSignature(),"UTF-8"));
			sb_receipt.append("&c=");
			sb_receipt.append(code_receipt);
			sb_receipt.append("&user_id=");
			sb_receipt.append(_userId);
			sb_receipt.append("&uuid=");
			sb_receipt.append(uuid);
		} catch (UnsupportedEncodingException e)
		{
		}
		currentPurchase = purchase;
		
		mGLview.queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				// The POST runs inside the queued GL-thread task, so the native callbacks below
				// run on that same thread.
				String result = mAppMain.getOesRoot().connectHttpServerAndReceiveStringViaPost(receiptCheckURL, sb_receipt.toString(),true);

				boolean is_success = false;
				int rcode = 0;
				int flag = 0;
				// The reply is split on ':'. The first token must be "ok", and the second must
				// parse as an integer matching a value derived from code_receipt. Later tokens are
				// ignored, and a reply with no tokens counts as failure.
				StringTokenizer st = new StringTokenizer(result,":");
				int size = st.countTokens();
				while(st.hasMoreTokens())
				{
					String tt = st.nextToken();
					if( flag == 0) 
					{
						if( tt.equals("ok") ) is_success = true;
					}
					else if( flag == 1)
					{
						try
						{
							rcode = Integer.valueOf(tt);
							if( rcode != ((code_receipt^5023)*29^7963) + 228 )
							{
								is_success = false;
							}
						}
						catch(Exception e)
						{
							is_success = false;
						}
					}
					
					flag++;
				}
				
				if( is_success )
				{
					showDebugLog("purchase success");
					
					// State 0 reports a granted purchase to native code.
					bigeJNI.nativeOnPurchaseStateChange(0, _itemId, _quantity);
					addLog(_itemId,_msg,0,true,_billingDate);
					
					SkuDetails skd = getSkuDetails(_itemId);
					if( skd != null)
					{
						String pid = _itemId;
						String price_loc = skd.getPriceCurrencyCode();
						float price = skd.getPriceAmountMicros()/(1000*1000);
						showDebugLog("purchase "+pid+"/"+price_loc+"/"+String.valueOf(price));
					}
					
				}
				else
				{
					_msg = "fail receipt code"+"fail="+result;
					// A rejected receipt goes to native code as -1818 and to the log as -1000.
					bigeJNI.nativeOnPurchaseError(_itemId, _quantity, _msg,"",-1818,0);
					addLog(_itemId,_msg,-1000,false,_billingDate);
					showDebugLog("purchase fail msg="+_msg);
				}
			}
		});
		
		return true;
	}
	IabBroadcastReceiver mBroadcastReceiver;
	private Purchase currentPurchase = null;
	private List<String> receipt_msg = new ArrayList<String>();
	private Purchase _purchase;
	/**
	 * Builds a form-style record and appends it to receipt_msg. Within this class entries only
	 * accumulate there. Values are not URL-encoded, and c is a fresh random number in 0..998.
	 */
	private void addLog(String pid,String _msg,int ecode,boolean is_success,String purchasetime)
	{
		String lang = mAppMain.getOesRoot().getCountryCode();
		
		StringBuffer sb = new StringBuffer();
		sb.append("sb=");
		sb.append("false");
		sb.append("&lang=");
		sb.append(lang);
		sb.append("&receipt=");
		sb.append("");//receipt
		sb.append("&uuid=");
		sb.append(mAppMain.getOesRoot().getUUID());
		
		Random rand = new Random();
		int code = rand.nextInt(999);
		
		sb.append("&c=");
		sb.append(code);
		sb.append("&pid=");
		sb.append(pid);
		sb.append("&msg=");
		if( is_success ) sb.append("success");
		else sb.append(_msg);
		sb.append("&date=");
		sb.append(purchasetime);
		sb.append("&ecode=");
		sb.append(ecode);
		
		receipt_msg.add(sb.toString());
	}

	private void showDebugLog(String text)
	{
	}
	
}
