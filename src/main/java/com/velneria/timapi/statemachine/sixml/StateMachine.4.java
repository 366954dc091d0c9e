package com.velneria.timapi.statemachine.sixml;
import com.velneria.timapi.CardData;
import com.velneria.timapi.ConfigData;
import com.velneria.timapi.HardwareInformationResponse;
import com.velneria.timapi.InitTransactionResponse;
import com.velneria.timapi.NetworkInformation;
import com.velneria.timapi.PrintData;
import com.velneria.timapi.ReceiptRequestResponse;
import com.velneria.timapi.ReconciliationResponse;
import com.velneria.timapi.SystemInformationResponse;
import com.velneria.timapi.TimException;
import com.velneria.timapi.backends.BackendSixml;
import com.velneria.timapi.constants.Guides;
import com.velneria.timapi.constants.ResultCode;
import com.velneria.timapi.constants.UpdateStatus;
import com.velneria.timapi.protocol.XmlNode;
import com.velneria.timapi.protocol.constants.sixml.HardwareType;
import com.velneria.timapi.protocol.constants.sixml.KernelType;
import com.velneria.timapi.protocol.constants.sixml.Reason;
import com.velneria.timapi.protocol.constants.sixml.SecurityStatus;
import com.velneria.timapi.protocol.constants.sixml.SettingType;
import com.velneria.timapi.protocol.sixml.Hardware;
import com.velneria.timapi.protocol.sixml.KernelVersion;
import com.velneria.timapi.protocol.sixml.ReceiptHeader;
import com.velneria.timapi.protocol.sixml.Response_HardwareInformation;
import com.velneria.timapi.protocol.sixml.Response_InitTransaction;
import com.velneria.timapi.protocol.sixml.Response_ReceiptRequest;
import com.velneria.timapi.protocol.sixml.Response_Reconciliation;
import com.velneria.timapi.protocol.sixml.Response_Reconfig;
import com.velneria.timapi.protocol.sixml.Response_Rollback;
import com.velneria.timapi.protocol.sixml.Response_SoftwareUpdate;
import com.velneria.timapi.protocol.sixml.Response_SystemInformation;
import com.velneria.timapi.protocol.sixml.Setting;
import com.velneria.timapi.protocol.sixml.Statistic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Response actions of the SIXml state machine. Each one parses lastReceivedMessage into its TimApi
 * result, then passes it to the backend. If parsing fails, the running request is failed with
 * API_INVALID_ANSWER and the exception is rethrown.
 */
public class StateMachine extends AbstractContext {
	public static final String CLASS_NAME = StateMachine.class.getCanonicalName();

	private final BackendSixml backend;

	/**
	 * Every response action parses this field. It starts as null.
	 */
	private XmlNode lastReceivedMessage = null;

	@Override
	public void actionProcessResponseHardwareInformation() throws Exception {
		StateMachine.logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseHardwareInformation");

		HardwareInformationResponse hardwareInformationResponse = null;
		try {
			Response_HardwareInformation responseHardwareInformation
					= new Response_HardwareInformation(this.lastReceivedMessage);

			List<com.velneria.timapi.Hardware> hardwareList = new ArrayList<>();
			// These lists are read without a null check. Any exception raised while reading them
			// falls into the catch below and is reported as an invalid answer.
			for (com.velneria.timapi.protocol.sixml.Hardware hardware : responseHardwareInformation.getHardwareList().getHardware()) {
				hardwareList.add(
						new com.velneria.timapi.Hardware(
								HardwareType.convert(hardware.getHardwareType()),
								hardware.getSerialNumber(),
								ConvertSIXml2TimApi.convertTimeDateOrNull(hardware.getProductionDate()),
								hardware.getProductVersion(),
								hardware.getFirmwareVersion(),
								SecurityStatus.convertIfValid(hardware.getSecurityStatus()),
								ConvertSIXml2TimApi.convertTimeDateOrNull(hardware.getLastCleaningDate()),
								hardware.getImsi(),
								hardware.getImei(),
								hardware.getIccid(),
								hardware.getHardwareAddress(),
								hardware.getHardwareDescription()));
			}
			Map<com.velneria.timapi.constants.KernelType, String> kernelVersions = new HashMap<>();
			for (KernelVersion kernelVersion : responseHardwareInformation.getKernelVersionList().getKernelVersion()) {
				// If a kernel type appears twice, the later version replaces the earlier one.
				kernelVersions.put(KernelType.convert(kernelVersion.getKernelType().intValue()), kernelVersion.getValue());
			}
			Map<com.velneria.timapi.constants.SettingType, String> settings = new HashMap<>();
			for (Setting setting : responseHardwareInformation.getSettingsList().getSetting()) {
				// If a setting type appears twice, the later value replaces the earlier one.
				settings.put(SettingType.convert(setting.getSettingType()), setting.getValue());
			}
			Map<String, String> statistics = new HashMap<>();
			// Statistics are collected only for terminals whose guides include UNATTENDED.
			// Otherwise the map stays empty, not null. A missing statistics list is tolerated
			// here, unlike the hardware, kernel and settings lists.
			if (this.backend.getTerminal().getSettings().getGuides().contains(Guides.UNATTENDED)) {
				if (responseHardwareInformation.getStatisticsList() != null) {
					for (Statistic statistic : responseHardwareInformation.getStatisticsList().getStatistic()) {
						statistics.put(statistic.getStatisticType(), statistic.getValue());
					}
				}
			}
			// When the answer carries no battery information, the response reports 100 and
			// charging, so it looks the same as a full, charging battery.
			int batteryLevel = 100;
			boolean batteryChargingFlag = true;
			if (responseHardwareInformation.getBatteryInformation() != null) {
				// The level is passed on as received, with no range check.
				batteryLevel = responseHardwareInformation.getBatteryInformation().getBatteryLevel().intValue();
				batteryChargingFlag = responseHardwareInformation.getBatteryInformation().getBatteryChargingFlag();
			}

			hardwareInformationResponse = new HardwareInformationResponse(
					hardwareList,
					kernelVersions,
					settings,
					statistics,
					batteryLevel,
					batteryChargingFlag);
		} catch (Exception e) {
			// On any parse or conversion failure, the running request is failed with
			// API_INVALID_ANSWER before logging. The exception is then rethrown, so the completion
			// notification below is never sent for this message.
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			StateMachine.logger.log(Level.SEVERE, "actionProcessResponseHardwareInformation: exception", e);
			throw e;
		}

		// Reached only when every field above converted without an exception.
		this.backend.notifyHardwareInformationCompleted(null, hardwareInformationResponse);

		StateMachine.logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseHardwareInformation");
	}

	@Override
	public void actionProcessResponseInitTransaction() throws Exception {
		StateMachine.logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseInitTransaction");

		CardData cardData = null;
		try {
			// Only the card data of the answer is used here; the reason is not read.
			cardData = ConvertSIXml2TimApi.convertCardDataOrNull(
					new Response_InitTransaction(this.lastReceivedMessage).getCardData());
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			StateMachine.logger.log(Level.SEVERE, "actionProcessResponseInitTransaction: exception", e);
			throw e;
		}

		this.backend.notifyInitTransactionCompleted(null, cardData);

		StateMachine.logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseInitTransaction", cardData);
	}

	@Override
	public void actionProcessResponseInitTransactionWithDialog() throws Exception {
		StateMachine.logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseInitTransactionWithDialog");

		InitTransactionResponse response = null;
		try {
			Response_InitTransaction responseInitTransaction = new Response_InitTransaction(this.lastReceivedMessage);
			// Unlike the plain init transaction, this variant also passes the converted reason
			// along with the card data.
			response = new InitTransactionResponse(
					Reason.convert(responseInitTransaction.getReason()),
					ConvertSIXml2TimApi.convertCardDataOrNull(responseInitTransaction.getCardData()));
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			StateMachine.logger.log(Level.SEVERE, "actionProcessResponseInitTransaction: exception", e);
			throw e;
		}

		this.backend.notifyInitTransactionWithDialogCompleted(null, response);

		StateMachine.logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseInitTransactionWithDialog", response);
	}

	/**
	 * Only logs. No backend notification is sent for a login response.
	 */
	@Override
	public void actionProcessResponseLogin() throws Exception {
		StateMachine.logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseLogin");

		StateMachine.logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseLogin");
	}

	@Override
	public void actionProcessResponseLogout() throws Exception {
		StateMachine.logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseLogout");

		this.backend.notifyLogoutCompleted(null);

		StateMachine.logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseLogout");
	}

	@Override
	public void actionProcessResponseReboot() throws Exception {
		StateMachine.logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseReboot");

		this.backend.notifyRebootCompleted(null);

		StateMachine.logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseReboot");
	}

	@Override
	public void actionProcessResponseRollback() throws Exception {
		StateMachine.logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseRollback");

		PrintData printData = null;
		try {
			printData = ConvertSIXml2TimApi.convertPrintDataOrNull(
					new Response_Rollback(this.lastReceivedMessage).getPrintData());
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			StateMachine.logger.log(Level.SEVERE, "actionProcessResponseRollback: exception", e);
			throw e;
		}

		this.backend.notifyRollbackCompleted(null, printData);

		StateMachine.logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseRollback");
	}

	@Override
	public void actionProcessResponseReceiptRequest() throws Exception {
		StateMachine.logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseReceiptRequest");

		ReceiptRequestResponse response = null;
		try {
			Response_ReceiptRequest responseReceiptRequest = new Response_ReceiptRequest(this.lastReceivedMessage);
			// The hasMoreReceipts flag is passed through unchanged.
			response = new ReceiptRequestResponse(
					ConvertSIXml2TimApi.convertPrintDataOrNull(responseReceiptRequest.getPrintData()),
					responseReceiptRequest.getHasMoreReceipts());
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			StateMachine.logger.log(Level.SEVERE, "actionProcessResponseReceiptRequest: exception", e);
			throw e;
		}

		this.backend.notifyReceiptRequestCompleted(null, response);

		StateMachine.logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseReceiptRequest");
	}

	@Override
	public void actionProcessResponseReconciliation() throws Exception {
		StateMachine.logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseReconciliation");

		ReconciliationResponse response = null;
		try {
			Response_Reconciliation responseReconciliation = new Response_Reconciliation(this.lastReceivedMessage);
			response = new ReconciliationResponse(
					ConvertSIXml2TimApi.convertCountersOrNull(responseReconciliation.getCounters()),
					ConvertSIXml2TimApi.convertPrintDataOrNull(responseReconciliation.getPrintData()));
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			StateMachine.logger.log(Level.SEVERE, "actionProcessResponseReconciliation: exception", e);
			throw e;
		}

		this.backend.notifyReconciliationCompleted(null, response);

		StateMachine.logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseReconciliation");
	}

	@Override
	public void actionProcessResponseReconfig() throws Exception {
		StateMachine.logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseReconfig");

		PrintData printData = null;
		try {
			printData = ConvertSIXml2TimApi.convertPrintDataOrNull(
					new Response_Reconfig(this.lastReceivedMessage).getPrintData());
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			StateMachine.logger.log(Level.SEVERE, "actionProcessResponseReconfig: exception", e);
			throw e;
		}

		this.backend.notifyReconfigCompleted(null, printData);

		StateMachine.logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseReconfig");
	}

	@Override
	public void actionProcessResponseSoftwareUpdate() throws Exception {
		StateMachine.logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseSoftwareUpdate");

		UpdateStatus updateStatus = null;
		try {
			// Maps the SIXml update status onto the TimApi UpdateStatus constant.
			updateStatus = com.velneria.timapi.protocol.constants.sixml.UpdateStatus.convert(
					new Response_SoftwareUpdate(this.lastReceivedMessage).getUpdateStatus());
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			StateMachine.logger.log(Level.SEVERE, "actionProcessResponseSoftwareUpdate: exception", e);
			throw e;
		}

		this.backend.notifySoftwareUpdateCompleted(null, updateStatus);

		StateMachine.logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseSoftwareUpdate");
	}

	@Override
	public void actionProcessResponseSystemInformation() throws Exception {
		StateMachine.logger.entering(StateMachine.CLASS_NAME, "actionProcessResponseSystemInformation");

		SystemInformationResponse systemInformationResponse = null;
		try {
			Response_SystemInformation responseSystemInformation = new Response_SystemInformation(this.lastReceivedMessage);
			List<String> pages = new ArrayList<>();
			// Example: headers with line numbers 3 then 1 give ["", "", third] after the first
			// pass and [first, "", third] after the second. A later header with the same number
			// overwrites the earlier one. A line number of 0 or below skips the padding and makes
			// set() throw, which ends in API_INVALID_ANSWER.
			for (ReceiptHeader header : responseSystemInformation.getConfigData().getReceiptHeader()) {
				// pad with empty lines up to the line number
				while (pages.size() < header.getLineNum().intValue()) {
					pages.add("");
				}
				// line numbers are 1-based
				pages.set(header.getLineNum().intValue() - 1, header.getValue());
			}
			// The config data is stored on the backend before the network information is read, so
			// it stays set even if building the response below throws and the request is failed.
			this.backend.setConfigData(new ConfigData(pages, responseSystemInformation.getConfigData().getLanguage()));

			// Only the four IP fields of the network information go into the response; the config
			// data was handed to the backend separately above.
			systemInformationResponse = new SystemInformationResponse(
					new NetworkInformation(
							responseSystemInformation.getNetworkInformation().getTerminalIp(),
							responseSystemInformation.getNetworkInformation().getTerminalIpMask(),
							responseSystemInformation.getNetworkInformation().getTerminalIpGw(),
							responseSystemInformation.getNetworkInformation().getTerminalIpDns()));
		} catch (Exception e) {
			this.backend.failRunningRequest(new TimException(ResultCode.API_INVALID_ANSWER));
			StateMachine.logger.log(Level.SEVERE, "actionProcessResponseSystemInformation: exception", e);
			throw e;
		}

		this.backend.notifySystemInformationCompleted(null, systemInformationResponse);

		StateMachine.logger.exiting(StateMachine.CLASS_NAME, "actionProcessResponseSystemInformation");
	}
}
