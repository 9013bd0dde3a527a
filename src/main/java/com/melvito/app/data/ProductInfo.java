/*
 * Holds one product's sixteen text fields, with plain accessors, and flattens them into an Android
 * Parcel so a product can be passed between components. writeToParcel writes every field as a
 * string in declaration order, and the static CREATOR supplies the rebuilding side, so the two
 * must agree on that order. No value is checked or converted: prices, stock counts and times stay
 * strings exactly as set.
 */
package com.melvito.app.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductInfo implements Parcelable {
    /**
     * Fields are package-private, so classes in this package can read and write them without the
     * accessors.
     */
    String id;
    String name;
    String price;
    String imageUrl;
    String description;
    String category;
    String brand;
    String color;
    String size;
    String stock;
    String model;
    String sku;
    String barcode;
    String status;
    String createTime;
    String updateTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getStock() {
        return stock;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getModel() {
        return model;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getSku() {
        return sku;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getStatus() {
        return status;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Delegates to Object, so the result is the class name and hash code rather than any field
        // value.
        return super.toString();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel carries no file descriptors; every field written is a
        // plain string.
        return 0;
    }

    /**
     * The Parcelable machinery uses this to rebuild instances, and its reads must follow the write
     * order in writeToParcel.
     */
    public static final Creator CREATOR = new ProductInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a partly filled product still parcels. The sequence from id
        // to updateTime is the parcel layout, so a new field has to be appended here and read back
        // at the same position.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(price);
        dest.writeString(imageUrl);
        dest.writeString(description);
        dest.writeString(category);
        dest.writeString(brand);
        dest.writeString(color);
        dest.writeString(size);
        dest.writeString(stock);
        dest.writeString(model);
        dest.writeString(sku);
        dest.writeString(barcode);
        dest.writeString(status);
        dest.writeString(createTime);
        dest.writeString(updateTime);
    }
}
