/*
 * Holds one queued task: its type, the table row it points to, its status, its owner, and a done
 * count (gone) out of a total. Both constructors set every field except that the shorter one
 * leaves id at 0. The field initializers are therefore overwritten on every path. No member
 * relates gone to total, so callers must keep the count in range.
 */
package com.zalneno.inshian.model;

public class task {
	private int id;
	private int tasktype;
	private int tasktableID;
	/**
	 * These defaults (taskstatus 0, gone 0, total 1) never survive construction, because both
	 * constructors assign all three fields.
	 */
	private int taskstatus=0;
	private int nCustomerID;
	private int gone=0;
	private int total=1;
	public int getnCustomerID() {
		return nCustomerID;
	}
	public void setnCustomerID(int nCustomerID) {
		this.nCustomerID = nCustomerID;
	}
	public int getGone() {
		return gone;
	}
	public void setGone(int gone) {
		this.gone = gone;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTasktype() {
		return tasktype;
	}
	public void setTasktype(int tasktype) {
		this.tasktype = tasktype;
	}
	public int getTasktableID() {
		return tasktableID;
	}
	public void setTasktableID(int tasktableID) {
		this.tasktableID = tasktableID;
	}
	public int getTaskstatus() {
		return taskstatus;
	}
	public void setTaskstatus(int taskstatus) {
		this.taskstatus = taskstatus;
	}
	/**
	 * Constructor without id, leaving id at 0.
	 */
	public task(int tasktype, int tasktableID, int taskstatus,
			int nCustomerID,int gone,int total) {
		super();
		this.tasktype = tasktype;
		this.tasktableID = tasktableID;
		this.taskstatus = taskstatus;
		this.nCustomerID = nCustomerID;
		this.gone = gone;
		this.total = total;
	}
	public task(int id, int tasktype, int tasktableID, int taskstatus,
			int nCustomerID,int gone,int total) {
		super();
		this.id = id;
		this.tasktype = tasktype;
		this.tasktableID = tasktableID;
		this.taskstatus = taskstatus;
		this.nCustomerID = nCustomerID;
		this.gone = gone;
		this.total = total;
	}
	/**
	 * Prints every field, including gone and total, which gives the task's progress as a pair.
	 */
	@Override
	public String toString() {
		return "task [id=" + id + ", tasktype=" + tasktype + ", tasktableID="
				+ tasktableID + ", taskstatus=" + taskstatus
				+ ", nCustomerID=" + nCustomerID + ", gone=" + gone
				+ ", total=" + total + "]";
	}
}
