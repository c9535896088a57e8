/*
 * Groups plain event classes, each carrying an eventType string, a params map, or both, in public
 * fields that the constructor sets as given without null checks. ProfileChangedEvent carries
 * nothing, so its type alone is the signal.
 */
package com.daltevia.ajx.app;

import java.util.Map;

public class AppEvent {
	public static class HomeViewEvent {
		public String eventType;

		public HomeViewEvent(String eventType) {
			this.eventType = eventType;
		}
	}
	
	//账户中心处理支付宝
	public static class AccountAliViewEvent {
		public String eventType;
		/**
		 * Holds the caller's map itself, not a copy, so later changes made by the sender are seen
		 * by whoever reads the event.
		 */
		public Map<String, Object> params;

		public AccountAliViewEvent(String eventType, Map<String, Object> params) {
			this.eventType = eventType;
			this.params = params;
		}
	}

	//账户中心处理银行卡
	public static class AccountBankViewEvent {
		public String eventType;
		public Map<String, Object> params;

		public AccountBankViewEvent(String eventType, Map<String, Object> params) {
			this.eventType = eventType;
			this.params = params;
		}
	}

	//账户中心处理微信
	public static class AccountWXViewEvent {
		public String eventType;
		public Map<String, Object> params;

		public AccountWXViewEvent(String eventType, Map<String, Object> params) {
			this.eventType = eventType;
			this.params = params;
		}
	}

	//账户中心处理账户显示
	public static class AccountShowViewEvent {
		public String eventType;

		public AccountShowViewEvent(String eventType) {
			this.eventType = eventType;
		}
	}

	/**
	 * No fields and no constructor beyond the default; a receiver can only learn that the event
	 * happened.
	 */
	public static class ProfileChangedEvent {

	}
	
	//提现中心
	public static class WithdrawViewEvent {
		public String eventType;

		public WithdrawViewEvent(String eventType) {
			this.eventType = eventType;
		}
	}
	
	//任务列表中心
	public static class TaskListViewEvent {
		public String eventType;
		public Map<String, Object> params;

		public TaskListViewEvent(String eventType, Map<String, Object> params) {
			this.eventType = eventType;
			this.params = params;
		}
	}

	//任务上传中心
	public static class TaskUploadViewEvent {
		public String eventType;
		public Map<String, Object> params;

		public TaskUploadViewEvent(String eventType, Map<String, Object> params) {
			this.eventType = eventType;
			this.params = params;
		}
	}

	//身份信息验证
	public static class IdVerifyViewEvent {
		/**
		 * Carries only params, with no eventType, unlike the other events that take a map.
		 */
		public Map<String, Object> params;

		public IdVerifyViewEvent(Map<String, Object> params) {
			this.params = params;
		}
	}

	//其他
	public static class WeexPublicViewEvent {
		/**
		 * Same eventType and params pair as the account and task events, for cases those do not
		 * cover.
		 */
		public String eventType;
		public Map<String, Object> params;

		public WeexPublicViewEvent(String eventType, Map<String, Object> params) {
			this.eventType = eventType;
			this.params = params;
		}
	}
}
