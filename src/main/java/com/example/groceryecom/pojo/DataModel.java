/*
 * Holds the values of one stored cart row as plain strings set one by one, with no parsing or
 * checks. BuyNow reuses every field by extending it, so any field added here also appears on
 * buy-now rows.
 */
package com.example.groceryecom.pojo;

/**
 * One row of the cart table (demoTable1), filled by SQLiteHelper and shown by CartActivity.
 */
public class DataModel {

    /**
     * Every field stays null until its setter is called, so a row filled only partly returns null
     * from the other getters.
     */
    private String productName;
    private String productProductId;
    private String productCategoryId;
    /**
     * Prices are kept as text. A caller that sums or compares them must parse them, and a null or
     * non-numeric value fails at that point, not here.
     */
    private String productPrice;
    /**
     * A separate text next to productPrice, so the number used for totals and the text shown to
     * the user are set and read independently.
     */
    private String productDisplayPrice;
    /**
     * Like the pair above, the undiscounted price is stored as a raw value and as shown text, set
     * separately.
     */
    private String productActualPrice;
    private String productDisplayActualprice;
    private String productDiscount;
    /**
     * Quantity is text as well, so raising it means parsing, adding and storing the new string.
     */
    private String productQuantity;
    private String productImage;
    /**
     * The stock is kept beside the quantity, so a caller can compare the two after parsing both.
     */
    private String productStock;
    private String productDeliveryStatus;
    /**
     * The attribute, colour, size and colour code describe the chosen product option, each as its
     * own string.
     */
    private String productAtribute;
    private String productColor;
    private String productSize;
    private String productColorCode;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductProductId() {
        return productProductId;
    }

    public void setProductProductId(String productProductId) {
        this.productProductId = productProductId;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductDisplayPrice() {
        return productDisplayPrice;
    }

    public void setProductDisplayPrice(String productDisplayPrice) {
        this.productDisplayPrice = productDisplayPrice;
    }

    public String getProductActualPrice() {
        return productActualPrice;
    }

    public void setProductActualPrice(String productActualPrice) {
        this.productActualPrice = productActualPrice;
    }

    public String getProductDisplayActualprice() {
        return productDisplayActualprice;
    }

    public void setProductDisplayActualprice(String productDisplayActualprice) {
        this.productDisplayActualprice = productDisplayActualprice;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public void setProductDiscount(String productDiscount) {
        this.productDiscount = productDiscount;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(String productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getProductImage() {
        return productImage;
    }

    public void setProductImage(String productImage) {
        this.productImage = productImage;
    }

    public String getProductStock() {
        return productStock;
    }

    public void setProductStock(String productStock) {
        this.productStock = productStock;
    }

    public String getProductDeliveryStatus() {
        return productDeliveryStatus;
    }

    public void setProductDeliveryStatus(String productDeliveryStatus) {
        this.productDeliveryStatus = productDeliveryStatus;
    }

    public void setProductAtribute(String productAtribute) {
        this.productAtribute = productAtribute;
    }

    public void setProductColor(String productColor) {
        this.productColor = productColor;
    }

    public String getProductSize() {
        return productSize;
    }

    public void setProductSize(String productSize) {
        this.productSize = productSize;
    }

    public String getProductColorCode() {
        return productColorCode;
    }

    public void setProductColorCode(String productColorCode) {
        this.productColorCode = productColorCode;
    }
}
