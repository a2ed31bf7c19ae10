/*
 * Shows one dish in a dialog of caller-chosen width, with a close icon and a button that opens the
 * menu of the dish's restaurant. The constructor inflates the layout, binds the views and starts a
 * dish-details request. The views are filled only when that request returns OK, and the loaded
 * dish then replaces the one passed in. The dialog appears only once show() is called.
 */
package com.px.fxj.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.px.fxj.R;
import com.px.fxj.base.PxBaseActivity;
import com.px.fxj.bean.BeanDishes;
import com.px.fxj.http.PxHttp;
import com.px.fxj.http.response.RestaurantDishesDetailsResponse;
import com.px.fxj.utils.PxToastUtil;

public class RestaurantDishesDetailsDialog implements View.OnClickListener {
    private Activity act;
    private Dialog dialog;
    private View rootView;
    private TextView textView_dishes_name;
    private ImageView imageView_dishes_img;
    private TextView textView_dishes_price;
    private TextView textView_dishes_popularity;
    private LinearLayout linearLayout_dishes_description;
    private TextView textView_description1;
    private CheckBox collection;
    private Button button_to_all_restaurant_dishes;
    private BeanDishes dishes=null;

    /**
     * width is applied in pixels as the content view's width. act must be a PxBaseActivity,
     * because initView casts it to load the image. A null dish gives an empty dialog and no
     * request.
     */
    public RestaurantDishesDetailsDialog(Activity act,BeanDishes dishes,int width) {
        this.act = act;
        this.dishes=dishes;
        dialog = new Dialog(act, R.style.Translucent_NoTitle);
        rootView = act.getLayoutInflater().inflate(R.layout.activity_restaurant_dishes_details, null);
        dialog.setContentView(rootView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Views must be bound before the request starts, since its callback writes into them
        // through initView.
        findView();
        getRestaurantDishesDetails();
    }

    private void findView() {
        textView_dishes_name = (TextView) rootView.findViewById(R.id.textView_dishes_name);
        imageView_dishes_img = (ImageView) rootView.findViewById(R.id.imageView_dishes_img);
        textView_dishes_price = (TextView) rootView.findViewById(R.id.textView_dishes_price);
        textView_dishes_popularity = (TextView) rootView.findViewById(R.id.textView_dishes_popularity);
        linearLayout_dishes_description = (LinearLayout) rootView.findViewById(R.id.linearLayout_dishes_description);
        textView_description1 = (TextView) rootView.findViewById(R.id.textView_description1);
        collection = (CheckBox) rootView.findViewById(R.id.collection);
        button_to_all_restaurant_dishes = (Button) rootView.findViewById(R.id.button_to_all_restaurant_dishes);

        rootView.findViewById(R.id.imageView_close_dialog).setOnClickListener(this);
        rootView.findViewById(R.id.button_to_all_restaurant_dishes).setOnClickListener(this);

    }

    /**
     * Fills the views from the loaded dish: name, image, price with a per-portion suffix,
     * popularity count and description. The dish must carry a description object, since its
     * content is read directly.
     */
    public void initView() {
        textView_dishes_name.setText(dishes.getDishesName());
        ((PxBaseActivity)act).loadBitmap(dishes.getDishesImage(),imageView_dishes_img,0);
        textView_dishes_price.setText(dishes.getDishesPrice()+"元/份");
        textView_dishes_popularity.setText(dishes.getDishesPopularity()+"人吃过");
        String content = dishes.getDishesDescription().getDesContent();
        textView_description1.setText(content);
    }

    public void getRestaurantDishesDetails() {
        PxHttp<RestaurantDishesDetailsResponse> pxHttp = new PxHttp<>(act, RestaurantDishesDetailsResponse.class);
        // The PxHttp object is created first, but with no dish nothing is posted.
        if( dishes==null){
            return ;
        }
        pxHttp.putData("dishesId", dishes.getDishesId());
        pxHttp.setOnResponseListener(new PxHttp.OnResponseListener<RestaurantDishesDetailsResponse>() {
            @Override
            public void result(RestaurantDishesDetailsResponse result, boolean isCache) {
                if (result.getCode() == RestaurantDishesDetailsResponse.OK) {
                    // The server's copy replaces the dish passed in, so the menu button later
                    // sends the reply's restaurant.
                    dishes = result.getDishes();
                    initView();
                } else {
                    PxToastUtil.showMessage(act, result.getMessage());
                }
            }
        });
        pxHttp.startPost("dish", "getDishDetails");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.imageView_close_dialog:
                dialog.dismiss();
                break;

            // Opens the restaurant menu and closes the dialog; the calling activity stays where it
            // is.
            case R.id.button_to_all_restaurant_dishes:
                Intent intent = new Intent(act, RestaurantMenuActivity.class);
                // The restaurant goes to the menu screen under the extra key "data"; with no dish
                // there is none to send.
                intent.putExtra("data",dishes == null ? null : dishes.getRestaurant());
                act.startActivity(intent);
                dialog.dismiss();
                break;
        }
    }

    /**
     * Must be called by the owner; construction alone only prepares the dialog and starts loading.
     */
    public void show() {
        dialog.show();
    }
}
