/*
 * Holds two values as a pair, used for predicate–message and parser–message couples.
 */
package me.miravia.commander.util;

public class Tuple<A,B>{
    A obj1;
    B obj2;
    public Tuple(A obj1, B obj2){
        this.obj1=obj1;
        this.obj2=obj2;
    }
    public A first(){return obj1;}
    public B second(){return obj2;}
}
