// Stand-in for the PayU India SDK, which no registry serves: the parameters of a payment, a plain
// Parcelable holder.
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentParams implements Parcelable {

    private String key, amount, productInfo, firstName, email, txnId, surl,
            furl, udf1, udf2, udf3, udf4, udf5, userCredentials;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public String getUdf1() {
        return udf1;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public String getUdf2() {
        return udf2;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    public String getUdf3() {
        return udf3;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public String getUdf4() {
        return udf4;
    }

    public void setUdf4(String udf4) {
        this.udf4 = udf4;
    }

    public String getUdf5() {
        return udf5;
    }

    public void setUdf5(String udf5) {
        this.udf5 = udf5;
    }

    public String getUserCredentials() {
        return userCredentials;
    }

    public void setUserCredentials(String userCredentials) {
        this.userCredentials = userCredentials;
    }

    /**
     * The SDK's PaymentParams stores an offer key through setOfferKey and returns it here; this
     * stub has neither the field nor the setter.
     */
    public String getOfferKey() {
        return null; // no offer key is ever set
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{key, amount, productInfo, firstName, email, txnId, surl,
                furl, udf1, udf2, udf3, udf4, udf5, userCredentials});
    }

    public static final Creator<PaymentParams> CREATOR = new Creator<PaymentParams>() {
        @Override
        public PaymentParams createFromParcel(Parcel in) {
            String[] values = in.createStringArray();
            PaymentParams params = new PaymentParams();
            params.key = values[0];
            params.amount = values[1];
            params.productInfo = values[2];
            params.firstName = values[3];
            params.email = values[4];
            params.txnId = values[5];
            params.surl = values[6];
            params.furl = values[7];
            params.udf1 = values[8];
            params.udf2 = values[9];
            params.udf3 = values[10];
            params.udf4 = values[11];
            params.udf5 = values[12];
            params.userCredentials = values[13];
            return params;
        }

        @Override
        public PaymentParams[] newArray(int size) {
            return new PaymentParams[size];
        }
    };
}
