/*
 * Loads a list of question-and-answer entries from a web service and shows them as an expandable
 * list where the answer of only one row is visible at a time. init wires up fonts, the back and
 * start-shopping buttons and the vertical RecyclerView, then calls getData, which sends a Volley
 * POST behind a blocking progress dialog. A successful response goes to parseData, which fills
 * faqList and attaches a FaqAdapter holding that same list. The adapter and its rows share the
 * activity's expandedPosition and typeface fields, so a tap on any row changes which answer every
 * row shows on the next rebind.
 */
package com.example.groceryecom.faq;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.groceryecom.MainActivity;
import com.example.groceryecom.R;
import com.example.groceryecom.VolleySingleton.MySingleton;
import com.example.groceryecom.pojo.FAQ;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FAQActivity extends AppCompatActivity
{
    /**
     * Used as the per-attempt timeout in the DefaultRetryPolicy below, together with zero retries,
     * so a request fails after one 7 second attempt.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 7000;
    private final static String MYTAG = "mytag";
    private TextView textActivityName;
    private ImageView imageActivityBack;
    private Typeface typefaceRobotoRegular, typefaceRobotoMedium, typefaceRobotoLight;
    private RelativeLayout layoutEmptyView;
    private Button buttonStartShopping;
    private ImageView imageCartIcon;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    private Typeface typefaceRobotoBold,typeface,typefaceRobotoBlack;
    private SharedPreferences preferences;
    private ImageView imageDeleteAll;
    List<FAQ> faqList;
    String loginKey="";
    // position of the expanded FAQ row, -1 when none is expanded
    private int expandedPosition=RecyclerView.NO_POSITION;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        init();
    }

    private void init()
    {
        preferences=getSharedPreferences("pref",MODE_PRIVATE);
        loginKey=preferences.getString("loginkey","");
        faqList=new ArrayList<>();
        typefaceRobotoRegular = Typeface.createFromAsset(this.getAssets(), "font/OpenSans-Regular.ttf");
        typefaceRobotoMedium = Typeface.createFromAsset(getAssets(), "font/OpenSans-SemiBold.ttf");
        typefaceRobotoLight = Typeface.createFromAsset(getAssets(), "font/OpenSans-Light.ttf");
        // The bold face is derived from the regular face with a style flag rather than loaded from
        // its own asset file.
        typefaceRobotoBold = Typeface.create(typefaceRobotoRegular, Typeface.BOLD);

        textActivityName = (TextView) findViewById(R.id.textActivityName_faqActivity);
        textActivityName.setTypeface(typefaceRobotoRegular);

        imageActivityBack = (ImageView) findViewById(R.id.imageActivityBack_faqActivity);
        // Raised above overlapping siblings in the header layout so that it draws on top and
        // receives the taps.
        imageActivityBack.bringToFront();
        imageActivityBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {

                FAQActivity.this.finish();
            }
        });


        layoutEmptyView = (RelativeLayout) findViewById(R.id.layoutEmptyView_faqActivity);
        buttonStartShopping=(Button)findViewById(R.id.buttonStartShopping_faqActivity);
        imageCartIcon=(ImageView)findViewById(R.id.imageShopingCart_faqActivity);
        imageCartIcon.setColorFilter(Color.parseColor("#cccccc"));
        buttonStartShopping.setTypeface(typefaceRobotoRegular);
        buttonStartShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MainActivity is opened and this screen is finished, so pressing back from the
                // shop does not return to the FAQ list.
                FAQActivity.this.startActivity(new Intent(FAQActivity.this, MainActivity.class));
                FAQActivity.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_faqActivity);
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes do not trigger a full relayout of the list's bounds.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        getData("https://www.shop.example/webservices/faq");
        }

    private void getData(String url)
    {
        // Not cancelable, so the user cannot dismiss it. Both the success and the error listener
        // cancel it, so it stays up until one of them runs.
        final ProgressDialog pd=new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Processing..");
        pd.show();
        Log.d(MYTAG,"url : "+url);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pd.cancel();
                Log.d(MYTAG,"wishlist resp : "+response);
                 try{
                     new org.json.JSONObject(response).getString("result").equalsIgnoreCase("true");
                 }catch (JSONException e){
                     e.printStackTrace();
                 }
                // The raw body is handed to parseData, which expects a top-level JSON array.
                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.cancel();
                Log.d(MYTAG,"wishlist err : "+error);
                if(error.toString().equalsIgnoreCase("com.android.volley.TimeoutError")){

                }


            }
        });

        // The request goes through the app-wide queue from MySingleton rather than a queue owned
        // by this activity.
        MySingleton.getInstance(this).addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

    }

    /**
     * Each array element becomes one FAQ through its JSON constructor, and is appended in order to
     * the activity's faqList. If the body is not an array or an element is malformed, the
     * exception stops the loop and keeps the entries added so far. The adapter is still attached,
     * so an unparseable response yields an empty list with no rows.
     */
    private void parseData(String response) {
        try{
            JSONArray jsonArray=new JSONArray(response);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject=jsonArray.getJSONObject(i);
                FAQ items=new FAQ(jsonObject);
                faqList.add(items);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        adapter=new FaqAdapter(faqList,FAQActivity.this);
        recyclerView.setAdapter(adapter);
    }

    private class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.ViewHolder>
    {
        private int currentPosition=0;
        boolean flag = false;
        List<FAQ> faqList;
        FAQActivity context;
        /**
         * The list is kept by reference, not copied. Rows therefore reflect faqList exactly as
         * parseData left it.
         */
        public FaqAdapter(List<FAQ> faqList, FAQActivity context) {
            this.faqList=faqList;
            this.context=context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(context).inflate(R.layout.rowlist_faq,parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            FAQ faq=faqList.get(position);

            holder.textQuestions.setText(faq.getQuestion());
            holder.textanswer.setText(faq.getAnswer());
            holder.textanswer.setVisibility(View.GONE);
            holder.imageDropdown.setImageResource(R.drawable.down_arrow);

            if (expandedPosition == position ) {

                holder.textanswer.setVisibility(View.VISIBLE);

                holder.imageDropdown.setImageResource(R.drawable.icon_minus);

            } else {
                holder.imageDropdown.setImageResource(R.drawable.down_arrow);
                holder.textanswer.setVisibility(View.GONE);

            }
        }



        @Override
        public int getItemCount() {
            return faqList.size();
        }
        public class ViewHolder extends RecyclerView.ViewHolder{
            private TextView textQuestions,textanswer;
            private ImageView imageDropdown;
            private RelativeLayout layoutdropdown;
            public ViewHolder(final View itemView) {
                super(itemView);
                textQuestions=itemView.findViewById(R.id.textQuestions_faqrowlist);
                textanswer=itemView.findViewById(R.id.textAnswers_faqrowlist);
                imageDropdown=itemView.findViewById(R.id.imageDropDown_faqrowlist);
                layoutdropdown=itemView.findViewById(R.id.layoutdropdown_faqrowlist);
                // Fonts are applied once per holder in the constructor because they are the same
                // for every row and need not be reset on each bind.
                textQuestions.setTypeface(typefaceRobotoBold);
                textanswer.setTypeface(typefaceRobotoLight);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read when the tap happens, so it stays correct after the
                        // holder has been recycled for another row. Tapping the row that is
                        // already expanded sets the same value again, so that row stays open. A
                        // full data-set refresh is needed because the previously expanded row must
                        // also be rebound to collapse it.
                        expandedPosition = getAdapterPosition();
                        notifyDataSetChanged();

                    }
                });

            }
        }
    }

}
