/*
 * Serializable record of a withdrawal request: amount, bank account details, applicant, audit
 * outcome and transfer outcome, each with separate date and time strings. Status and
 * transferstatus are plain ints whose meanings are not defined in this type.
 */
package com.garrivex.app.banlv.bean;

import java.io.Serializable;

public class ApplyWithdrawalsData implements Serializable{

    /**
     * Stored as a double, so a value such as 0.1 is not held exactly.
     */
    public double money;
    public String auditdate;
    public int auditorid;
    public String auditorname;
    public String audittime;
    public String bankaccountname;
    public String bankaccountnum;
    public String bankaddress;
    public String bankdraft;
    public String bankname;
    public String createdate;
    public String createtime;
    public String errormessage;
    public int id;
    public String linkphone;
    public int memberid;
    public String membername;
    public String options;
    public int status;
    public String transferdate;
    public String transferflowno;
    public int transferstatus;
    public String transfertime;
}
