package com.cydara.ott.atv.overseas.global.db;

import androidx.room.TypeConverter;

import com.cydara.go.bean.Customer;
import com.cydara.go.bean.Subscription;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class Converters {

    private static final Gson gson = new Gson();

    @TypeConverter
    public static String fromCustomer(Customer customer) {
        return gson.toJson(customer);
    }

    @TypeConverter
    public static Customer toCustomer(String json) {
        return gson.fromJson(json, Customer.class);
    }

    @TypeConverter
    public static String fromSubscriptions(List<Subscription> subscriptions) {
        return gson.toJson(subscriptions);
    }

    @TypeConverter
    public static List<Subscription> toSubscriptions(String json) {
        return gson.fromJson(json, new TypeToken<List<Subscription>>() {}.getType());
    }
}
