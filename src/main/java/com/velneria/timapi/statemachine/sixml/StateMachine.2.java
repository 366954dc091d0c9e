package com.velneria.timapi.statemachine.sixml;

import com.velneria.timapi.EcrInfo;
import com.velneria.timapi.backends.BackendSixml;
import com.velneria.timapi.protocol.SixmlMessage;
import com.velneria.timapi.protocol.constants.sixml.EcrInfoType;
import com.velneria.timapi.protocol.sixml.EcrData;
import com.velneria.timapi.protocol.sixml.Notification_KeepAlive;
import com.velneria.timapi.protocol.sixml.Request_AccountVerification;
import com.velneria.timapi.protocol.sixml.Request_ActivateCard;
import com.velneria.timapi.protocol.sixml.Request_AdjustReservation;
import com.velneria.timapi.protocol.sixml.Request_AuthorizeCredit;
import com.velneria.timapi.protocol.sixml.Request_AuthorizeDeposit;
import com.velneria.timapi.protocol.sixml.Request_CancelReservation;
import com.velneria.timapi.protocol.sixml.Request_CashAdvance;
import com.velneria.timapi.protocol.sixml.Request_ClientIdentification;
import com.velneria.timapi.protocol.sixml.Request_CollectPoints;
import com.velneria.timapi.protocol.sixml.Request_Combined;
import com.velneria.timapi.protocol.sixml.Request_Credit;
import com.velneria.timapi.protocol.sixml.Request_DebtRecovery;
import com.velneria.timapi.protocol.sixml.Request_FeatureRequest;
import com.velneria.timapi.protocol.sixml.Request_FinalizePurchase;
import com.velneria.timapi.protocol.sixml.Request_Funding;
import com.velneria.timapi.protocol.sixml.Request_Giro;
import com.velneria.timapi.protocol.sixml.Request_InitTransaction;
import com.velneria.timapi.protocol.sixml.Request_Load;
import com.velneria.timapi.protocol.sixml.Request_LoadVoucher;
import com.velneria.timapi.protocol.sixml.Request_Login;
import com.velneria.timapi.protocol.sixml.Request_Logout;
import com.velneria.timapi.protocol.sixml.Request_PreAuthorization;
import com.velneria.timapi.protocol.sixml.Request_Purchase;
import com.velneria.timapi.protocol.sixml.Request_PurchaseForcedAcceptance;
import com.velneria.timapi.protocol.sixml.Request_PurchaseMailOrdered;
import com.velneria.timapi.protocol.sixml.Request_PurchasePhoneAuthorized;
import com.velneria.timapi.protocol.sixml.Request_PurchasePhoneOrdered;
import com.velneria.timapi.protocol.sixml.Request_PurchaseReservation;
import com.velneria.timapi.protocol.sixml.Request_PurchaseReservationPhoneAuthorized;
import com.velneria.timapi.protocol.sixml.Request_PurchaseWithCashback;
import com.velneria.timapi.protocol.sixml.Request_Reboot;
import com.velneria.timapi.protocol.sixml.Request_ReceiptRequest;
import com.velneria.timapi.protocol.sixml.Request_Reconciliation;
import com.velneria.timapi.protocol.sixml.Request_Reconfig;
import com.velneria.timapi.protocol.sixml.Request_Refunding;
import com.velneria.timapi.protocol.sixml.Request_Reservation;
import com.velneria.timapi.protocol.sixml.Request_Reversal;
import com.velneria.timapi.protocol.sixml.Request_Rollback;
import com.velneria.timapi.protocol.sixml.Request_SoftwareUpdate;
import com.velneria.timapi.protocol.sixml.Request_SystemInformation;
import com.velneria.timapi.protocol.sixml.Request_Unload;

/**
 * SIXml state machine. The action methods build, send and clear the SIXml requests;
 * further actions connect, disconnect and send keep-alive notifications.
 */
public class StateMachine
   extends AbstractContext
{
   //---class members---------------------------------------

   /** This class's canonical name used for logging */
   public static final String CLASS_NAME = StateMachine.class.getCanonicalName();

   //---instance members------------------------------------

   /** the SIXml backend */
   private final BackendSixml backend;

   /** the login request */
   private Request_Login requestLogin = null;

   /** the receipt request */
   private Request_ReceiptRequest requestReceiptRequest = null;

   /** the init transaction request */
   private Request_InitTransaction requestInitTransaction = null;

   /** the transaction request */
   private SixmlMessage requestTransaction = null;

   /** the reconciliation request */
   private Request_Reconciliation requestReconciliation;

   /** the repeatable sixml message */
   private SixmlMessage repeatMessage = null;

   /**
    * Sends the stored init transaction request. It must have been set beforehand, or the call
    * fails with a NullPointerException. The sequence number is taken from the backend just before
    * sending, so a resend carries a new number.
    */
   @Override
   public void actionInitTransaction() throws Exception {
      logger.entering(CLASS_NAME, "actionInitTransaction");

      Request_InitTransaction r = requestInitTransaction;
      requestLogin = null;
      // Each send consumes a sequence number. If sendMessage then throws, that number stays used.
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      // The keep-alive timer is armed only after the request has gone out, so a failed send leaves
      // the timer as it was.
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionInitTransaction");
   }

   /**
    * Sends the same stored init transaction request as actionInitTransaction, with the same steps
    * and preconditions.
    */
   @Override
   public void actionInitTransactionWithDialog() throws Exception {
      logger.entering(CLASS_NAME, "actionInitTransactionWithDialog");

       Request_InitTransaction r = requestInitTransaction;
      requestLogin = null;
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionInitTransactionWithDialog");
   }

   /**
    * Builds a fresh client identification request on every call, so nothing has to be stored
    * beforehand.
    */
   @Override
   public void actionClientIdentification() throws Exception {
      logger.entering(CLASS_NAME, "actionClientIdentification");

      final Request_ClientIdentification r = new Request_ClientIdentification();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionClientIdentification");
   }

   /**
    * Sends the stored login request, which is set for example by actionSetDefaultLoginRequest. If
    * none is stored, the call fails with a NullPointerException.
    */
   @Override
   public void actionLogin() throws Exception {
      logger.entering(CLASS_NAME, "actionLogin");

      Request_Login r = requestLogin;
      // The field is cleared before sending, so a stored login request is sent at most once. If
      // sendMessage throws, the request is already gone and a retry needs a new one to be set.
      requestLogin = null;
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionLogin");
   }

   @Override
   public void actionLogout() throws Exception {
      logger.entering(CLASS_NAME, "actionLogout");

      final Request_Logout r = new Request_Logout();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionLogout");
   }

   @Override
   public void actionReboot() throws Exception {
      logger.entering(CLASS_NAME, "actionReboot");

      final Request_Reboot r = new Request_Reboot();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionReboot");
   }

   /**
    * Sends the stored reconciliation request once and clears the field before sending. A second
    * call without setting a new request fails with a NullPointerException.
    */
   @Override
   public void actionReconciliation() throws Exception {
      logger.entering(CLASS_NAME, "actionReconciliation");

      Request_Reconciliation r = requestReconciliation;
      requestReconciliation = null;
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionReconciliation");
   }

   @Override
   public void actionReconfig() throws Exception {
      logger.entering(CLASS_NAME, "actionReconfig");

      final Request_Reconfig r = new Request_Reconfig();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionReconfig");
   }

   /**
    * Sends the stored receipt request once and clears the field before sending. A second call
    * without setting a new request fails with a NullPointerException.
    */
   @Override
   public void actionReceiptRequest() throws Exception {
      logger.entering(CLASS_NAME, "actionReceiptRequest");

      Request_ReceiptRequest r = requestReceiptRequest;
      requestReceiptRequest = null;
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionReceiptRequest");
   }

   @Override
   public void actionRequestFeatures() throws Exception {
      logger.entering(CLASS_NAME, "actionRequestFeatures");

      final Request_FeatureRequest r = new Request_FeatureRequest();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionRequestFeatures");
   }

   /**
    * Builds and sends a new rollback request. It may also keep the request in repeatMessage so it
    * can be sent again later.
    */
   @Override
   public void actionRollback() throws Exception {
      logger.entering(CLASS_NAME, "actionRollback");

      final Request_Rollback r = new Request_Rollback();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();
      // The null check on the features must come first. The && short-circuits, so getSixml() is
      // never called on missing features. The request is kept only if the terminal's features
      // allow request repetition and the terminal setting asks for more than zero repetitions.
      if (getBackend().getFeatures() != null &&
          getBackend().getFeatures().getSixml().getRequestRepetition() &&
          getBackend().getTerminal().getSettings().getRequestRepetition() > 0)
      {
         // This is stored after sending, so the kept message already carries the sequence number
         // it was sent with.
         repeatMessage = r;
      }

      logger.exiting(CLASS_NAME, "actionRollback");
   }

   @Override
   public void actionSoftwareUpdate() throws Exception {
      logger.entering(CLASS_NAME, "actionSoftwareUpdate");

      final Request_SoftwareUpdate r = new Request_SoftwareUpdate();
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionSoftwareUpdate");
   }

   /**
    * Builds a new system information request. Any ECR information configured on the terminal is
    * copied into it.
    */
   @Override
   public void actionSystemInformation() throws Exception {
      logger.entering(CLASS_NAME, "actionSystemInformation");

      final Request_SystemInformation r = new Request_SystemInformation();
      // If the terminal has no ECR entries, setEcrData is never called, so no ECR data is attached
      // at all, not even an empty list.
      if(!backend.getTerminal().getEcrData().isEmpty())
      {
         final EcrData ed = new EcrData();
         for(EcrInfo i : backend.getTerminal().getEcrData())
         {
            // Written fully qualified because the imported EcrInfo is the TIM API type read in the
            // loop, and this protocol type has the same simple name.
            final com.velneria.timapi.protocol.sixml.EcrInfo ei = new com.velneria.timapi.protocol.sixml.EcrInfo();
            ei.setEcrInfoArchitecture(i.getArchitecture());
            ei.setEcrInfoManufacturerName(i.getManufacturerName());
            ei.setEcrInfoName(i.getName());
            ei.setEcrInfoSerialNumber(i.getSerialNumber());

            // The TIM API type value is mapped to the protocol's EcrInfoType by
            // EcrInfoType.convert. The other fields are copied across unchanged.
            ei.setEcrInfoType(EcrInfoType.convert(i.getType()));

            ei.setEcrInfoVers(i.getVersion());
            ei.setIntegratorSolution(i.getIntegratorSolution());
            ei.setRemoteIp(i.getRemoteIp());

            // Entries are added in the order the terminal returns them, one protocol entry per TIM
            // API entry.
            ed.getEcrInfo().add(ei);
         }
         r.setEcrData(ed);
      }
      // The sequence number is assigned only after the request body is complete, just before
      // sending.
      r.setSequenceNumber(backend.consumeNextSequenceNumber());
      backend.sendMessage(r);
      armKeepAliveTimer();

      logger.exiting(CLASS_NAME, "actionSystemInformation");
   }

   /**
    * Sends the stored transaction request. Its runtime type picks the branch, and the first
    * matching instanceof wins. Every branch does the same steps: cast, clear the field, assign a
    * sequence number, send, and arm the keep-alive timer.
    */
   @Override
   public void actionTransaction() throws Exception {
      logger.entering(CLASS_NAME, "actionTransaction");

      // A new transaction request type needs its own branch in this chain. Otherwise it reaches
      // the final else and is rejected.
      if ( requestTransaction instanceof Request_Purchase ) {
         final Request_Purchase r = (Request_Purchase) requestTransaction;
         // The field is cleared before sending, so each stored transaction is sent at most once,
         // even if sendMessage throws.
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Credit ) {
         final Request_Credit r = (Request_Credit) requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Reversal ) {
         final Request_Reversal r = (Request_Reversal) requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PreAuthorization ) {
         final Request_PreAuthorization r = (Request_PreAuthorization)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_FinalizePurchase ) {
         final Request_FinalizePurchase r = (Request_FinalizePurchase)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchaseForcedAcceptance ) {
         final Request_PurchaseForcedAcceptance r = (Request_PurchaseForcedAcceptance)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_CashAdvance ) {
         final Request_CashAdvance r = (Request_CashAdvance)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchaseWithCashback ) {
         final Request_PurchaseWithCashback r = (Request_PurchaseWithCashback)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchasePhoneAuthorized ) {
         final Request_PurchasePhoneAuthorized r = (Request_PurchasePhoneAuthorized)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Reservation ) {
         final Request_Reservation r = (Request_Reservation)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_AdjustReservation ) {
         final Request_AdjustReservation r = (Request_AdjustReservation)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_CancelReservation ) {
         final Request_CancelReservation r = (Request_CancelReservation)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchaseReservation ) {
         final Request_PurchaseReservation r = (Request_PurchaseReservation)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchaseReservationPhoneAuthorized ) {
         final Request_PurchaseReservationPhoneAuthorized r = (Request_PurchaseReservationPhoneAuthorized)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Giro ) {
         final Request_Giro r = (Request_Giro)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Combined ) {
         final Request_Combined r = (Request_Combined)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_AuthorizeCredit ) {
         final Request_AuthorizeCredit r = (Request_AuthorizeCredit)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_AuthorizeDeposit ) {
         final Request_AuthorizeDeposit r = (Request_AuthorizeDeposit)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_LoadVoucher ) {
         final Request_LoadVoucher r = (Request_LoadVoucher)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_CollectPoints ) {
         final Request_CollectPoints r = (Request_CollectPoints)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchasePhoneOrdered ) {
         final Request_PurchasePhoneOrdered r = (Request_PurchasePhoneOrdered)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_PurchaseMailOrdered ) {
         final Request_PurchaseMailOrdered r = (Request_PurchaseMailOrdered)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_DebtRecovery ) {
         final Request_DebtRecovery r = (Request_DebtRecovery)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_AccountVerification ) {
         final Request_AccountVerification r = (Request_AccountVerification)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Load ) {
         final Request_Load r = (Request_Load)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Unload ) {
         final Request_Unload r = (Request_Unload)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Funding ) {
         final Request_Funding r = (Request_Funding)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if ( requestTransaction instanceof Request_Refunding ) {
         final Request_Refunding r = (Request_Refunding)requestTransaction;
         requestTransaction = null;
         r.setSequenceNumber(backend.consumeNextSequenceNumber());
         backend.sendMessage(r);
         armKeepAliveTimer();
      } else if( requestTransaction instanceof Request_ActivateCard ) {
          final Request_ActivateCard r = (Request_ActivateCard)requestTransaction;
          requestTransaction = null;
          r.setSequenceNumber(backend.consumeNextSequenceNumber());
          backend.sendMessage(r);
          armKeepAliveTimer();
      } else {
         throw new IllegalArgumentException();
      }

      logger.exiting(CLASS_NAME, "actionTransaction");
   }

   /**
    * Replaces any stored login request with one built from the current terminal by
    * ConvertTimApi2SIXml. It is sent later by actionLogin.
    */
   @Override
   public void actionSetDefaultLoginRequest() throws Exception {
      logger.entering(CLASS_NAME, "actionSetDefaultLoginRequest");

      setRequestLogin(ConvertTimApi2SIXml.createLoginRequest(getBackend().getTerminal()));

      logger.exiting(CLASS_NAME, "actionSetDefaultLoginRequest");
   }

   /**
    * Opens the connection through the backend. The terminal status is not changed here.
    */
   @Override
   public void actionConnect() throws Exception {
      logger.entering(CLASS_NAME, "actionConnect");

      backend.commConnect();

      logger.exiting(CLASS_NAME, "actionConnect");
   }

   /**
    * The order matters. The connection is closed first. Then the status is set to disconnected,
    * and listeners are told about the status change before the disconnect itself is reported.
    */
   @Override
   public void actionDisconnect() throws Exception {
      logger.entering(CLASS_NAME, "actionDisconnect");

      backend.commDisconnect();

      backend.setDisconnectedTerminalStatus();
      backend.notifyTerminalStatusChanged();

      // No value is passed to the disconnect notification; the argument is null.
      backend.notifyDisconnected(null);

      logger.exiting(CLASS_NAME, "actionDisconnect");
   }

   /**
    * Keep-alive notifications go through sendNotification without a sequence number. Unlike the
    * request actions, this does not rearm the keep-alive timer.
    */
   @Override
   public void actionSendKeepAliveNotification() throws Exception {
      logger.entering(CLASS_NAME, "actionSendKeepAliveNotification");

      final Notification_KeepAlive keepAliveNotification = new Notification_KeepAlive();
      backend.sendNotification(keepAliveNotification);

      logger.exiting(CLASS_NAME, "actionSendKeepAliveNotification");
   }

}
