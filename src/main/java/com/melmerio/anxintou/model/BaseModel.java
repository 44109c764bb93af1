/*
 * Empty base type that model classes such as InvestorAccountSearch extend.
 */
package com.melmerio.anxintou.model;

public class BaseModel {

}
