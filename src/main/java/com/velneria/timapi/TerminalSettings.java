/*
 * Holds the connection and behaviour options a terminal is created from: the SIXml address, the
 * guides, the commit, brand, keep-alive and persistence flags, a repetition count, the protocol
 * level and three Saferpay values. Every property is a plain field with a getter and a setter.
 * Nothing is validated or copied, so a setter stores exactly the object or value it is given.
 */
package com.velneria.timapi;

import com.velneria.timapi.constants.Guides;
import com.velneria.timapi.constants.ProtocolLevel;

import java.util.EnumSet;

/**
 * Settings a Terminal is built from: the SIXml terminal's address, or the Saferpay service's.
 */
public class TerminalSettings {

	/**
	 * Null until set. BackendSixml combines it with the port into an InetSocketAddress at connect
	 * time, where a null host or a port outside 0 to 65535 ends in API_CONNECT_FAIL_TERMINAL.
	 */
	private String connectionIPString = null;
	/**
	 * Zero until set. It is also part of the reader thread's name, so port 7784 gives a thread
	 * called BackendSixml-7784.
	 */
	private int connectionIPPort = 0;
	/**
	 * Starts as an empty set, not null. setGuides stores the caller's set itself, so later changes
	 * to that set show up here.
	 */
	private EnumSet<Guides> guides = EnumSet.noneOf(Guides.class);
	/**
	 * Four behaviour flags with fixed defaults: autoCommit, fetchBrands and enabledKeepAlive start
	 * true, persistentState starts false.
	 */
	private boolean autoCommit = true;
	private boolean fetchBrands = true;
	private boolean enabledKeepAlive = true;
	private boolean persistentState = false;
	/**
	 * Zero unless set. Any int is accepted, negative values included.
	 */
	private int requestRepetition = 0;
	/** The highest SIXml protocol level to use; the login settles on the highest one both sides know. */
	private ProtocolLevel protocolLevel = ProtocolLevel.LEVEL_3;
	/**
	 * The three Saferpay values stay null unless set. The SIXml backend in this document reads
	 * none of them.
	 */
	private String saferpayBaseUrl = null;
	private String saferpayTerminalId = null;
	private String saferpayCredentials = null;

	public String getConnectionIPString() {
		return connectionIPString;
	}

	public void setConnectionIPString(String connectionIPString) {
		this.connectionIPString = connectionIPString;
	}

	public int getConnectionIPPort() {
		return connectionIPPort;
	}

	public void setConnectionIPPort(int connectionIPPort) {
		this.connectionIPPort = connectionIPPort;
	}

	public EnumSet<Guides> getGuides() {
		return guides;
	}

	public void setGuides(EnumSet<Guides> guides) {
		this.guides = guides;
	}

	public boolean isAutoCommit() {
		return autoCommit;
	}

	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}

	public boolean isFetchBrands() {
		return fetchBrands;
	}

	public void setFetchBrands(boolean fetchBrands) {
		this.fetchBrands = fetchBrands;
	}

	public boolean isEnabledKeepAlive() {
		return enabledKeepAlive;
	}

	public void setEnabledKeepAlive(boolean enabledKeepAlive) {
		this.enabledKeepAlive = enabledKeepAlive;
	}

	public boolean isPersistentState() {
		return persistentState;
	}

	public void setPersistentState(boolean persistentState) {
		this.persistentState = persistentState;
	}

	public int getRequestRepetition() {
		return requestRepetition;
	}

	public void setRequestRepetition(int requestRepetition) {
		this.requestRepetition = requestRepetition;
	}

	public ProtocolLevel getProtocolLevel() {
		return protocolLevel;
	}

	public void setProtocolLevel(ProtocolLevel protocolLevel) {
		this.protocolLevel = protocolLevel;
	}

	public String getSaferpayBaseUrl() {
		return saferpayBaseUrl;
	}

	public void setSaferpayBaseUrl(String saferpayBaseUrl) {
		this.saferpayBaseUrl = saferpayBaseUrl;
	}

	public String getSaferpayTerminalId() {
		return saferpayTerminalId;
	}

	public void setSaferpayTerminalId(String saferpayTerminalId) {
		this.saferpayTerminalId = saferpayTerminalId;
	}

	public String getSaferpayCredentials() {
		return saferpayCredentials;
	}

	public void setSaferpayCredentials(String saferpayCredentials) {
		this.saferpayCredentials = saferpayCredentials;
	}
}
