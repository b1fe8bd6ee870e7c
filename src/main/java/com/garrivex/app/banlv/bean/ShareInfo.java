package com.garrivex.app.banlv.bean;

public class ShareInfo {
      /**
       * id is the product ID; typekey and typename describe its type.
       */
      public int id;/* 产品ID*/
      public String typekey;//类型
      public String typename;//类型名字
      public String logo;/* 封面 */
      public String title;/*  标题*/
      public String summary;/* 副标题 */
}
