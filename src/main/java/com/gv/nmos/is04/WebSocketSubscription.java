package com.gv.nmos.is04;

import com.gv.nmos.is04.model.v1_x.QueryapiSubscription;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.websocket.Session;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * This class wraps a subscription object with a set of persistent WebSocket connections (sessions) associated to it.
 */
public class WebSocketSubscription {
	QueryapiSubscription subscription;
	/**
	 * Starts at 0 until a notification time is set.
	 */
	long lastNotification;
	/**
	 * Concurrent queue, so sessions can be added and removed while another thread iterates,
	 * without locking.
	 */
	ConcurrentLinkedQueue<Session> sessions = new ConcurrentLinkedQueue<Session>();

	/**
	 * @return subscription object
	 */
	public QueryapiSubscription getSubscription() {
		return subscription;
	}

	/**
	 * Sets the subscription object to use
	 * 
	 * @param subscription
	 */
	public void setSubscription(QueryapiSubscription subscription) {
		this.subscription = subscription;
	}

	/**
	 * 
	 * @return last notification sent.
	 */
	public long getLastNotification() {
		return lastNotification;
	}

	/**
	 * Sets the last notification issued timestamps
	 * @param lastNotification
	 */
	public void setLastNotification(long lastNotification) {
		this.lastNotification = lastNotification;
	}

	/**
	 * @return Open sessions for this subscription
	 */
	public ConcurrentLinkedQueue<Session> getSessions() {
		return sessions;
	}

	public WebSocketSubscription(QueryapiSubscription s) {
		lastNotification = 0l;
		subscription =s; 
	}

	/**
	 * Hash and equality use the subscription and lastNotification, never sessions. Changing
	 * lastNotification changes the hash.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(subscription).append(lastNotification).toHashCode();
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (other instanceof WebSocketSubscription == false) {
			return false;
		}
		WebSocketSubscription rhs = ((WebSocketSubscription) other);
		return new EqualsBuilder().append(subscription, rhs.subscription).append(lastNotification, rhs.lastNotification)
				.isEquals();
	}

}
