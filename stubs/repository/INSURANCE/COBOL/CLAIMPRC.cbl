       IDENTIFICATION DIVISION.
       PROGRAM-ID. CLAIMPRC.
      * Claim processing: validation and payment of a claim.
       ENVIRONMENT DIVISION.
       DATA DIVISION.
       WORKING-STORAGE SECTION.
       01  WS-PGM              PIC X(8).
       01  WS-CLAIM.
           05  CLAIM-ID        PIC 9(10).
           05  CLAIM-POLICY    PIC 9(10).
           05  CLAIM-AMOUNT    PIC S9(9)V99 COMP-3.
           05  CLAIM-STATUS    PIC X.
               88  CLAIM-VALID VALUE 'V'.
       01  WS-RETURN-CODE      PIC S9(4) COMP.
       PROCEDURE DIVISION.
       MAIN-PARA.
           ACCEPT CLAIM-ID
           PERFORM VALIDATE-CLAIM
           IF CLAIM-VALID
               PERFORM PAY-CLAIM
           END-IF
           GOBACK.
      *
       VALIDATE-CLAIM.
           MOVE ZERO TO WS-RETURN-CODE
           IF CLAIM-POLICY = ZERO
               MOVE 'I' TO CLAIM-STATUS
               GO TO VALIDATE-CLAIM-EXIT
           END-IF
           MOVE 'CLMVALID' TO WS-PGM
           IF CLAIM-AMOUNT > 100000
               MOVE 'CLMAUDIT' TO WS-PGM
           END-IF
      * the validation program depends on the amount
           CALL WS-PGM USING WS-CLAIM WS-RETURN-CODE.
       VALIDATE-CLAIM-EXIT.
           EXIT.
      *
       PAY-CLAIM.
           IF CLAIM-AMOUNT NOT > ZERO
               DISPLAY 'NOTHING TO PAY ' CLAIM-ID
               GO TO PAY-CLAIM-EXIT
           END-IF
           MOVE 'CLMPAY' TO WS-PGM
           IF CLAIM-STATUS = 'E'
               MOVE 'CLMEXPR' TO WS-PGM
           END-IF
           DISPLAY 'PAYING CLAIM ' CLAIM-ID
           IF CLAIM-POLICY = 9999999999
               DISPLAY 'TEST POLICY'
           END-IF
      * the payment program is read from the claim status
           CALL WS-PGM USING WS-CLAIM WS-RETURN-CODE.
       PAY-CLAIM-EXIT.
           EXIT.
      * end of CLAIMPRC
