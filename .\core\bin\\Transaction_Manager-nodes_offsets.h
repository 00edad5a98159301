#ifndef _TRANSACTION_MANAGER-NODES_H
#define _TRANSACTION_MANAGER-NODES_H

// Symbol file that defines constant values for the objects
// and counters that the provider provides. The counters should be
// grouped by object.

#define TRANMGR_SOURCE_NODES_OBJECT          0
#define SRC_TRANS_PER_SEC          2
#define SRC_REQ_PER_SEC          4
#define SRC_ADV_PER_SEC          6
#define SRC_REQ_RSP_TIME          8
#define SRC_REQ_RSP_TIME_BASE          10
#define SRC_ADV_RSP_TIME          12
#define SRC_ADV_RSP_TIME_BASE          14
#define SRC_TRANS_APPR          16
#define SRC_TRANS_APPR_BASE          18
#define SRC_TRANS_DECL          20
#define SRC_TRANS_DECL_BASE          22
#define SRC_AUTH_UPSTREAM          24
#define SRC_AUTH_UPSTREAM_BASE          26
#define SRC_AUTH_ONLINE          28
#define SRC_AUTH_ONLINE_BASE          30
#define SRC_AUTH_TIMEOUT          32
#define SRC_AUTH_TIMEOUT_BASE          34
#define SRC_AUTH_OFFLINE          36
#define SRC_AUTH_OFFLINE_BASE          38
#define SRC_ARRIVAL_RATE          40
#define SRC_DISPATCH_RATE          42
#define SRC_SETTLEMENT_ENTITIES          44
#define SRC_SAFQ_SIZE          46
#define SRC_PROC_QUEUE_LENGTH          48
#define SRC_AVG_EVENT_ENQUEUED_TIME          50
#define SRC_AVG_EVENT_ENQUEUED_TIME_BASE          52
#define SRC_AVG_EVENT_PROC_TIME          54
#define SRC_AVG_EVENT_PROC_TIME_BASE          56

#define LAST_TRANMGR_SOURCE_NODES_OBJECT_COUNTER_OFFSET   SRC_AVG_EVENT_PROC_TIME_BASE

#define TRANMGR_SINK_NODES_OBJECT          58
#define SNK_TRANS_PER_SEC          60
#define SNK_REQ_PER_SEC          62
#define SNK_ADV_PER_SEC          64
#define SNK_REQ_RSP_TIME          66
#define SNK_REQ_RSP_TIME_BASE          68
#define SNK_ADV_RSP_TIME          70
#define SNK_ADV_RSP_TIME_BASE          72
#define SNK_NOTIFY_RSP_TIME          74
#define SNK_NOTIFY_RSP_TIME_BASE          76
#define SNK_LATE_RSP_TIME          78
#define SNK_LATE_RSP_TIME_BASE          80
#define SNK_TRANS_APPR          82
#define SNK_TRANS_APPR_BASE          84
#define SNK_TRANS_DECL          86
#define SNK_TRANS_DECL_BASE          88
#define SNK_ADV_TIMEOUTS          90
#define SNK_ADV_TIMEOUTS_BASE          92
#define SNK_REQ_TIMEOUTS          94
#define SNK_REQ_TIMEOUTS_BASE          96
#define SNK_ARRIVAL_RATE          98
#define SNK_DISPATCH_RATE          100
#define SNK_SETTLEMENT_ENTITIES          102
#define SNK_SAFQ_SIZE          104
#define SNK_REQ_IN_FLIGHT          106
#define SNK_ADV_IN_FLIGHT          108
#define SNK_NTF_IN_FLIGHT          110
#define SNK_PROC_QUEUE_LENGTH          112
#define SNK_AVG_EVENT_ENQUEUED_TIME          114
#define SNK_AVG_EVENT_ENQUEUED_TIME_BASE          116
#define SNK_AVG_EVENT_PROC_TIME          118
#define SNK_AVG_EVENT_PROC_TIME_BASE          120

#define LAST_TRANMGR_SINK_NODES_OBJECT_COUNTER_OFFSET   SNK_AVG_EVENT_PROC_TIME_BASE

#define TRANMGR_DIAG_OBJECT          122
#define PROC_QUEUE_LENGTH          124
#define TRAN_CACHE_SIZE          126
#define ACTIVE_JDBC_CONNS          128
#define JDBC_DEADLOCKS_PER_SEC          130
#define AVG_EVENT_ENQUEUED_TIME          132
#define AVG_EVENT_ENQUEUED_TIME_BASE          134
#define AVG_EVENT_PROC_TIME          136
#define AVG_EVENT_PROC_TIME_BASE          138
#define PROC_THREAD_COUNT          140
#define PROC_THREADS_BLOCKED          142
#define TIMER_COUNT          144
#define PERCENT_TM_TRANS_USED          146
#define AVG_JDBC_CALL_DURATION          148
#define AVG_JDBC_CALL_DURATION_BASE          150
#define JVM_HEAP_USAGE          152
#define JVM_HEAP_FREEMEMORY          154
#define JVM_HEAP_TOTALMEMORY          156
#define JVM_HEAP_MAXMEMORY          158
#define TOTAL_DB_CONNECTIONS          160
#define SUPPORT_EVENTS_PER_SEC          162
#define AVG_SUPPORT_EVENT_LOGGING_DURATION          164
#define AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE          166

#define LAST_TRANMGR_DIAG_OBJECT_COUNTER_OFFSET   AVG_SUPPORT_EVENT_LOGGING_DURATION_BASE

#define TRANMGR_PROFILER_OBJECT          168
#define AVG_METHOD_CALL_DURATION          170
#define AVG_METHOD_CALL_DURATION_BASE          172
#define TOTAL_METHOD_CALL_DURATION          174
#define METHOD_CALLS_PER_SEC          176
#define TOTAL_METHOD_CALLS          178
#define ACTIVE_METHOD_CALLS          180

#define LAST_TRANMGR_PROFILER_OBJECT_COUNTER_OFFSET   ACTIVE_METHOD_CALLS

#define TRANMGR_CRYPTO_OBJECT          182
#define CRYPTO_OPERATIONS_PER_SECOND          184
#define CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME          186
#define CRYPTO_OPERATIONS_AVERAGE_RESPONSE_TIME_BASE          188
#define CRYPTO_TIMEOUTS_PER_SECOND          190

#define LAST_TRANMGR_CRYPTO_OBJECT_COUNTER_OFFSET   CRYPTO_TIMEOUTS_PER_SECOND

#define TRANMGR_COLLECTIONS_OBJECT          192
#define COLLECTION_SIZE          194

#define LAST_TRANMGR_COLLECTIONS_OBJECT_COUNTER_OFFSET   COLLECTION_SIZE

#endif
