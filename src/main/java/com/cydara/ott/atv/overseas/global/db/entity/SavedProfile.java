package com.cydara.ott.atv.overseas.global.db.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.cydara.go.bean.Customer;
import com.cydara.go.bean.Subscription;

import java.util.List;

/**
 * The signed-in user's BOSS profile, kept as one row until logout.
 */
@Entity(tableName = "saved_profile")
public class SavedProfile {

    @PrimaryKey
    public int id;
    private Customer customer;
    private List<Subscription> subscriptions;

    public SavedProfile(Customer customer, List<Subscription> subscriptions) {
        this.customer = customer;
        this.subscriptions = subscriptions;
    }

    public Customer getCustomer() {
        return customer;
    }

    public List<Subscription> getSubscriptions() {
        return subscriptions;
    }
}
