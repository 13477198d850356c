// Stand-in for the PayU India SDK, which no registry serves: the hashes of a payment, a plain Parcelable
// holder.
package com.payu.india.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only setters exist here, while the SDK's PayuHashes also has getters such as getPaymentHash, so
 * in this stub the values come back out only through the parcel.
 */
public class PayuHashes implements Parcelable {

    private String paymentHash, paymentRelatedDetailsForMobileSdkHash, vasForMobileSdkHash, deleteCardHash,
            storedCardsHash, editCardHash, saveCardHash, checkOfferStatusHash;

    public void setPaymentHash(String paymentHash) {
        this.paymentHash = paymentHash;
    }

    public void setPaymentRelatedDetailsForMobileSdkHash(String paymentRelatedDetailsForMobileSdkHash) {
        this.paymentRelatedDetailsForMobileSdkHash = paymentRelatedDetailsForMobileSdkHash;
    }

    public void setVasForMobileSdkHash(String vasForMobileSdkHash) {
        this.vasForMobileSdkHash = vasForMobileSdkHash;
    }

    public void setDeleteCardHash(String deleteCardHash) {
        this.deleteCardHash = deleteCardHash;
    }

    public void setStoredCardsHash(String storedCardsHash) {
        this.storedCardsHash = storedCardsHash;
    }

    public void setEditCardHash(String editCardHash) {
        this.editCardHash = editCardHash;
    }

    public void setSaveCardHash(String saveCardHash) {
        this.saveCardHash = saveCardHash;
    }

    public void setCheckOfferStatusHash(String checkOfferStatusHash) {
        this.checkOfferStatusHash = checkOfferStatusHash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{paymentHash, paymentRelatedDetailsForMobileSdkHash, vasForMobileSdkHash,
                deleteCardHash, storedCardsHash, editCardHash, saveCardHash, checkOfferStatusHash});
    }

    public static final Creator<PayuHashes> CREATOR = new Creator<PayuHashes>() {
        @Override
        public PayuHashes createFromParcel(Parcel in) {
            String[] values = in.createStringArray();
            PayuHashes hashes = new PayuHashes();
            hashes.paymentHash = values[0];
            hashes.paymentRelatedDetailsForMobileSdkHash = values[1];
            hashes.vasForMobileSdkHash = values[2];
            hashes.deleteCardHash = values[3];
            hashes.storedCardsHash = values[4];
            hashes.editCardHash = values[5];
            hashes.saveCardHash = values[6];
            hashes.checkOfferStatusHash = values[7];
            return hashes;
        }

        @Override
        public PayuHashes[] newArray(int size) {
            return new PayuHashes[size];
        }
    };
}
