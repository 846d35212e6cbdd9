// Stand-in for the maker's platform class com.ralnoro.svcs.cluster.balance.RandomPolicy: only the members the report application calls,
// generated from its callers (by name, argument and result types).
// Its calls fail with UnsupportedOperationException: the platform is not available here.
package com.ralnoro.svcs.cluster.balance;

public class RandomPolicy {
    public RandomPolicy(com.ralnoro.svcs.cluster.SimpleCache a0) {
    }
    public RandomPolicy() {
    }
}
