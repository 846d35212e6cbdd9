// Stand-in for the maker's platform class com.ralnoro.iquery.metadata.business.BusinessRule: a rule of a model
// (an object of the model, as its items are).
package com.ralnoro.iquery.metadata.business;

public class BusinessRule extends BusinessModelObject {
}
