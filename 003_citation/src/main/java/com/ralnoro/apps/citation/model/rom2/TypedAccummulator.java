/*
 * A visitor that collects every visited element that is an instance of any of the given classes,
 * in visit order. Paired with a tree walk such as ROMUtils.traversePreOrder, it gathers matching
 * elements from a whole subtree.
 */
package com.ralnoro.apps.citation.model.rom2;

import com.ralnoro.report.models.ReportElement;
import com.ralnoro.util.ListFactory;

import java.util.List;

class TypedAccummulator implements ReportElementVisitor {
    private Class[] _types;
    /**
     * Stays null until the first match, so getItemsAccummulated returns null rather than an empty
     * list when nothing matched.
     */
    List _itemsAccummulated;

    TypedAccummulator(Class type){
        _init(new Class[]{type});
    }

    TypedAccummulator(Class[] types){
        _init(types);
    }

    private void _init(Class[] types){
        _types = types;
    }

    List getItemsAccummulated(){return _itemsAccummulated;}

    private List _getItemsAccummulatedNonNull(){
        if(_itemsAccummulated == null) _itemsAccummulated = ListFactory.newList();
        return _itemsAccummulated;
    }

    /**
     * isInstance lets subclasses match. An element matching several of the types is still added
     * only once per visit.
     */
    private boolean accept(ReportElement child){
        for(int i = 0; i < _types.length; i++){
            if(_types[i].isInstance(child)) return true;
        }
        return false;
    }

    public void visit(ReportElement element){
        if(accept(element)) _getItemsAccummulatedNonNull().add(element);
    }

}
