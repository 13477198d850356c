/*
 * Lets the user choose between two saved delivery addresses and then opens the cart. On creation
 * it reads the user id, title and address mode from the "pref" SharedPreferences. It wires two
 * radio buttons so that only one is checked at a time, tracking the choice in addressType2. If
 * Wi-Fi or mobile data is connected, it posts the user id to the user_account web service, and
 * parseuserData fills the two address cards from the JSON array reply. onResume sends the same
 * request again, so the cards are reloaded after returning from the address form. The chosen slot
 * is saved as "addressOption2" before CartActivity starts.
 */
package com.example.groceryecom.address_option;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.order_address.OrderAddressFormActivity;
import com.example.groceryecom.pojo.User;
import com.example.groceryecom.shopping_cart.CartActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressSelectionActivityTwo extends AppCompatActivity {
	private static final String MYTAG = "mytag";
	private TextView textActivityName,textAddAddress;
	private ImageView imageActivityBack,imageSearch,imageAddtoCart,imageAddAddress;
	private Typeface typefaceRobotoLight,typefaceRobotoRegular,typefaceRobotoBold,typefaceRobotoBlack,typefaceRobotoMedium;
	private ConnectivityManager conManager;
	private NetworkInfo wifi,mobile;
	private Button buttonSelectAddress;
	/**
	 * addressType2 holds "1" or "2" for the selected card and starts at "1", so the first card is
	 * selected by default; addressType is read from preferences in init and is only logged.
	 */
	private String loginKey = "", addressType2 = "1", Activitytitle = "",addressType = "",userId;
	private TextView textUsername1,textAddress1,textEdit1,textUsername2,textAddress2,textEdit2;
	private RadioButton radioButton1,radioButton2;
	private SharedPreferences preferences;
	private RelativeLayout layoutAddress1,layoutAddress2,layoutAddAddress;
	/**
	 * address1 keeps the second-address line from the last parsed record; an empty value means the
	 * user has no second address.
	 */
	private String address1 = "",userResponse;
	/**
	 * Used in getUserData with zero retries, so the user request makes a single attempt of up to 8
	 * seconds.
	 */
	private static final int MY_SOCKET_TIMEOUT_MS = 8000;
	List<User> userList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_selection_two);
		init();
	}

	private void init() {
		preferences = getSharedPreferences("pref", MODE_PRIVATE);
		loginKey = preferences.getString("loginkey", "");
		userId = preferences.getString("userId", "");
		Log.d(MYTAG, "reg_id : " + userId);
		
		Activitytitle = preferences.getString("Title", "");
		addressType = preferences.getString("AddressType", "");
		Log.i(MYTAG, "addressType : " + addressType);
		
		typefaceRobotoRegular = Typeface.createFromAsset(getAssets(), "font/OpenSans-Regular.ttf");
		typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
		typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");
		
		// The connectivity manager is kept in a field so onResume can query the Wi-Fi and mobile
		// state again.
		conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		textActivityName = (TextView) findViewById(R.id.textActivityName_selectAddressActivity);
		textActivityName.setText(Activitytitle);
		textActivityName.setTypeface(typefaceRobotoRegular);
		// Tapping the title closes the screen, just as the back image does.
		textActivityName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_selectAddressActivity);
		imageActivityBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		userList = new ArrayList<>();
		
		textUsername1 = (TextView) findViewById(R.id.textusername1_selectAddressActivity);
		textAddress1 = (TextView) findViewById(R.id.textAddress1_selectAddressActivity);
		textEdit1 = (TextView) findViewById(R.id.textChagneAddress1_selectAddressActivity);
		
		textUsername2 = (TextView) findViewById(R.id.textusername2_selectAddressActivity);
		textAddress2 = (TextView) findViewById(R.id.textAddress2_selectAddressActivity);
		textEdit2 = (TextView) findViewById(R.id.textChagneAddress2_selectAddressActivity);
		
		radioButton1 = (RadioButton) findViewById(R.id.radioButtonAddressOne_selectAddressActivity);
		radioButton2 = (RadioButton) findViewById(R.id.radioButtonAddressTwo_selectAddressActivity);
		
		buttonSelectAddress = (Button) findViewById(R.id.buttonSelectAddress);
		
		layoutAddress1 = (RelativeLayout) findViewById(R.id.layoutAddress1);
		layoutAddress2 = (RelativeLayout) findViewById(R.id.layoutAddress2);
		layoutAddAddress = (RelativeLayout) findViewById(R.id.layoutAddAddress);
		
		imageAddAddress = (ImageView) findViewById(R.id.imageAddAddress);
		int color = Color.parseColor("#116fff");
		imageAddAddress.setColorFilter(color);
		
		textAddAddress = (TextView) findViewById(R.id.textAddAddress);
		// The second card stays hidden until a reply arrives with a non-empty address1.
		layoutAddress2.setVisibility(View.GONE);
		
		// This writes AddressType "2" before opening the form, the same value textEdit2 writes, so
		// adding an address and editing the second one open the form in the same mode.
		textAddAddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				preferences.edit().putString("AddressType", "2").commit();
				startActivity(new Intent(AddressSelectionActivityTwo.this,OrderAddressFormActivity.class));
			}
		});
		
		// addressType2 is always "1" here, so the first branch runs: card one is checked and only
		// its edit link shows. The else branch only runs if that starting value changes.
		textEdit1.setVisibility(View.VISIBLE);
		textEdit2.setVisibility(View.INVISIBLE);
		if(addressType2.equalsIgnoreCase("1")){
			radioButton1.setChecked(true);
			radioButton2.setChecked(false);
			textEdit1.setVisibility(View.VISIBLE);
			textEdit2.setVisibility(View.INVISIBLE);
		}else{
			radioButton1.setChecked(false);
			radioButton2.setChecked(true);
			textEdit1.setVisibility(View.INVISIBLE);
			textEdit2.setVisibility(View.VISIBLE);
		}
		
		// Each listener unchecks the other button by hand. That call fires the other listener with
		// isChecked false, which the if ignores, so the two listeners do not loop.
		radioButton1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					addressType2 = "1";
					radioButton2.setChecked(false);
					textEdit1.setVisibility(View.VISIBLE);
					textEdit2.setVisibility(View.INVISIBLE);
				}
			}
		});
		radioButton2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					addressType2 = "2";
					radioButton1.setChecked(false);
					textEdit1.setVisibility(View.INVISIBLE);
					textEdit2.setVisibility(View.VISIBLE);
				}
			}
		});
		
		buttonSelectAddress.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// commit() writes the choice synchronously, before the cart starts, so the cart
				// can read "addressOption2" at once.
				preferences.edit().putString("addressOption2", addressType2).commit();
				Log.i(MYTAG, "addressOption2 : " + addressType);
				startActivity(new Intent(AddressSelectionActivityTwo.this,CartActivity.class));
				finish();
			}
		});
		
		// Each edit link stores its slot number ("1" or "2") as AddressType and then opens the
		// address form.
		textEdit1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				preferences.edit().putString("AddressType", "1").commit();
				startActivity(new Intent(AddressSelectionActivityTwo.this,OrderAddressFormActivity.class));
			}
		});
		
		textEdit2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				preferences.edit().putString("AddressType", "2").commit();
				startActivity(new Intent(AddressSelectionActivityTwo.this,OrderAddressFormActivity.class));
			}
		});
		
		// With no connected network the screen closes at once and shows a short toast instead of
		// loading addresses.
		if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
			getUserData("https://www.grocery-service.example/webservices/user_account");
		} else {
			finish();
			Toast.makeText(this, "Network Error!", Toast.LENGTH_SHORT).show();
		}
	
	}

	/**
	 * Shows message in the custom image_custom layout, centred at the bottom for the long
	 * duration, using the regular typeface loaded in init.
	 */
	public void toast(String message) {
		Toast toast = new Toast(AddressSelectionActivityTwo.this);

		LayoutInflater inflater = LayoutInflater
				.from(AddressSelectionActivityTwo.this);
		View view = inflater.inflate(R.layout.image_custom, null);
		TextView text = (TextView) view.findViewById(R.id.custom_toast_text);
		text.setText(message);
		text.setTypeface(typefaceRobotoRegular);
		toast.setView(view);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The network state is queried again because it may have changed while the activity was
		// paused.
		wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		mobile = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) {
			getUserData("https://www.grocery-service.example/webservices/user_account");
		} else {
			finish();
			Toast.makeText(this, "Network Error!", Toast.LENGTH_SHORT).show();
		}
	}
	private void getUserData(String userUrl) {
		Log.d(MYTAG, "userInfo url : " + userUrl);
		// The request is a form-encoded POST. Volley delivers the response and error callbacks on
		// the main thread, so parseuserData can update views directly.
		StringRequest request = new StringRequest(Request.Method.POST, userUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(MYTAG, "userInfo resp : " + response);
				parseuserData(response);
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure, including a timeout, is only logged, and the cards keep whatever they
				// showed before.
				Log.d(MYTAG, "userInfo err : " + error);
				boolean isTimeout = error.toString().equalsIgnoreCase("com.android.volley.TimeoutError");
			}
		}
		){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// userId comes from preferences and is an empty string if no id was stored.
				params.put("reg_id",userId);				
				Log.d(MYTAG, "param : " + params.toString());
				return params;
			}
		};
		MySingleton.getInstance(this).addToRequestQueue(request);
		// The timeout is 8000 ms with 0 retries, and the default backoff multiplier is kept.
		request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,
				0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}
	
	private void parseuserData(String response) {
		try {
			// The reply must be a JSON array. A non-array body, or a missing key in any element,
			// throws JSONException, which is printed. Views already updated from earlier elements
			// keep their new values.
			JSONArray jarr = new JSONArray(response);
			for (int i = 0; i < jarr.length(); i++) {
				JSONObject obj = jarr.getJSONObject(i);
				User user = new User(obj);
				userList.add(user);
				
				String address = obj.getString("address");
				address1 = obj.getString("address1");
				Log.d(MYTAG, "adress : " + address);
				// An empty address1 hides the second card. Otherwise the second card is shown and
				// the add-address row is hidden, because both slots are in use. Nothing in this
				// method shows that row again.
				if(address1.equalsIgnoreCase("")){
					layoutAddress2.setVisibility(View.GONE);
				}else{
					layoutAddress2.setVisibility(View.VISIBLE);
					layoutAddAddress.setVisibility(View.GONE);
					// For example, address1 "12 Main St", area1 "North", landmark1 "Park", city1
					// "Springfield", pincode1 "10001" and state1 "State" give "12 Main St, North,
					// Park, Springfield - 10001" followed by a newline and "State".
					textAddress2.setText(obj.getString("address1")+", "+obj.getString("area1")+", "+obj.getString("landmark1")+", "+obj.getString("city1")+" - "+obj.getString("pincode1")+"\n"+obj.getString("state1"));
				
				}
				
				// The first card follows the same rule, but based on the "address" key, and it
				// leaves the add-address row alone.
				if(address.equalsIgnoreCase("")){
					layoutAddress1.setVisibility(View.GONE);
				}else{
					layoutAddress1.setVisibility(View.VISIBLE);
					textAddress1.setText(obj.getString("address")+", "+obj.getString("area")+", "+obj.getString("landmark")+", "+obj.getString("city")+" - "+obj.getString("pincode")+"\n"+obj.getString("state"));
				}
				
				
				// Both cards show the same user name. If the array has several elements, the last
				// one sets the name and addresses shown.
				textUsername1.setText(user.getName());
				textUsername2.setText(user.getName());
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
