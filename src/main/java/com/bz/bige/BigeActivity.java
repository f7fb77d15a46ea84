package com.bz.bige;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.knockbackworks.cartoonduel.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Hosts the Google Play Games client and reports the sign-in state to native code through
 * processGameCenterAuth: 0 after a connection, 1 after sign-out or a failed connection.
 */
public class BigeActivity extends Cocos2dxActivity
                        implements GoogleApiClient.ConnectionCallbacks,
                                GoogleApiClient.OnConnectionFailedListener {
	final private static int RC_SIGN_IN = 9001;
	private GoogleApiClient mGoogleApiClient;

	/**
	 * Leaderboard and achievement screens use RC_UNUSED; onActivityResult only acts on RC_SIGN_IN,
	 * so their results are ignored.
	 */
	final int RC_RESOLVE = 5000, RC_UNUSED = 5001;
	private boolean isSignedIn = false;
    private boolean mResolvingConnectionFailure = false;
       
    // Set to true to automatically start the sign in flow when the Activity starts.
    // Set to false to require the user to click the button in order to sign in.
    private boolean mAutoStartSignInflow = true;
       
    // Set to true if the sign-in button was clicked.
    // When true, the sign-in process will begin as soon as Google Play services are ready.
    // When false, the sign-in process will be deferred until the button is clicked.
    private boolean mSignInClicked = false;
    /**
     * Set by gcSignIn and cleared by gcSignOut; onStart reconnects only while it is true.
     */
    private boolean mRequireSigned = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	    //create client to connect google play
	    mGoogleApiClient = new GoogleApiClient.Builder(this)
         	.addConnectionCallbacks(this)
           	.addOnConnectionFailedListener(this)
           	.addApi(Games.API)
           	.addScope(Games.SCOPE_GAMES)
			.build();
	}

	//report score to leaderboard
	public void gcReportScore(long score,String lbid){
		// Calls made while disconnected are dropped without notice; nothing is queued for later.
		if (!mGoogleApiClient.isConnected()) {
	         return;
	     }
		Games.Leaderboards.submitScore(mGoogleApiClient, lbid, score);
	}

	// show leaderboard ui
	public void gcShowLeaderboard(String lbid){
		if (!mGoogleApiClient.isConnected()) {
	         return;
	     }

		// An empty id opens the list of all leaderboards instead of a single board.
		if(lbid.equals("")){
			startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mGoogleApiClient), RC_UNUSED);
		}else{
            startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient, lbid), RC_UNUSED);
		}
	}

	//show achievement ui
	public void gcShowAchievement(){
		if (!mGoogleApiClient.isConnected()) {
	         return;
	     }
        startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_UNUSED);
	}

	//submit achievement percent
	public void gcSubmitAchievement(String id, double percent){
        if (!mGoogleApiClient.isConnected()) {
	         return;
	     }
		// The fraction is truncated, so 99.9 sets 99 steps; the unlock is sent separately once
		// percent reaches 100.
		Games.Achievements.setSteps(mGoogleApiClient, id, (int)percent);
		
		if(percent >= 100){
            Games.Achievements.unlock(mGoogleApiClient, id);
		}
	}

	public void gcSignIn(){
		mRequireSigned = true;
		mSignInClicked = true;
        mGoogleApiClient.connect();
    }

    public void gcSignOut(){
		mSignInClicked = false;
		mRequireSigned = false;
    	
		// Only a signed-in client is disconnected and reported to native code as 1.
		if(isSignedIn()) {
            mGoogleApiClient.disconnect();
            isSignedIn = false;
            setGameCenterAuth(1);
        }
    }

    public boolean isSignedIn() {
        return isSignedIn;
    }

    public String gcGetPlayerId(){
		return Games.Players.getCurrentPlayerId(mGoogleApiClient);
	}

    @Override
    protected void onStart() {
        super.onStart();
        if(mRequireSigned){
            mGoogleApiClient.connect();
        }
    }

    @Override
	protected void onStop() {
		super.onStop();

        if(mGoogleApiClient.isConnected()){
            mGoogleApiClient.disconnect();
        }
    }

    //구글 게임 서비스 로그인 실패시 호출
	@Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
		Log.e("BigeActivity", "onConnectionFailed " + connectionResult.toString());
        
    	// Native code is told 1 before any resolution starts; if resolution succeeds, onConnected
    	// later sends 0.
    	isSignedIn=false;
		setGameCenterAuth(1);

        // While a resolution screen is open, further failures only update the signed-in state.
        if (mResolvingConnectionFailure) {
               // Already resolving
               return;
        }

        // if the sign-in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInflow) {
            // Both flags are cleared, so auto sign-in runs at most once and each click starts at
            // most one resolution.
            mAutoStartSignInflow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = BaseGameUtils.resolveConnectionFailure(this,
                    				mGoogleApiClient, connectionResult, RC_SIGN_IN, R.string.sign_in_other_error);
        }
    }
    
	//구글 게임 서비스 로그인 성공시 호출
	@Override
	public void onConnected(Bundle connectionHint) {
		Log.e("BigeActivity", "onConnected");
    	isSignedIn=true;
		setGameCenterAuth(0);
	}
    
	@Override
	public void onConnectionSuspended(int i) {
		Log.e("BigeActivity", "onConnectionSuspended");
		// Reconnects at once; onConnected reports 0 again when the connection returns.
		mGoogleApiClient.connect();
	}
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            // Clearing this lets the next failure start a new resolution.
            mResolvingConnectionFailure = false;
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in failed.
                BaseGameUtils.showActivityResultError(this,
                        requestCode, resultCode, R.string.sign_in_other_error);
            }
        }
    }

    private void setGameCenterAuth(final int result)
	{
		// Carries the result to the GL thread, so native code receives auth changes on the
		// renderer thread.
		class GameCenterAuthTask implements Runnable
		{
			int result = 0;

			GameCenterAuthTask(int result) {
				this.result = result;
			}

			public void run()
			{
				bigeJNI.processGameCenterAuth(this.result);
			}
		}

		BigeMain.glView.queueEvent(new GameCenterAuthTask(result));
	}
}
